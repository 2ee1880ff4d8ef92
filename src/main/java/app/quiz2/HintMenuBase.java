package app.quiz2;

import c6.Analytics;
import c6.LanguageIds;

import k6.Widget;

import app.game.view.AnswerListener;
import app.game.view.AppHolder;
import app.game.view.PurchaseTable;

import p5.AppState;

/**
 * Shared hint menu logic. A subclass must assign hintMenu before updateConfirmButton,
 * updateHintLabels or refreshAll run, because they use it without a null check.
 */
public abstract class HintMenuBase extends Widget
{
    // inner class
    protected abstract class HintListener implements j6.ButtonMenu.Listener
    {
        /**
         * Handles only the two ids reserved after pStartId. It returns false for any other id so a
         * subclass handler can continue with its own.
         */
        public boolean handleHint(int pButtonId)
        {
            app.game.view.BaseGameView gameView = (app.game.view.BaseGameView) AppHolder.instance.getCurrentView();

            if(pButtonId == confirmHintId )
            {
                gameView.showHintPurchase("confirm_hint");
                return true;
            }else
            if(pButtonId == revealHintId)
            {
                app.game.files.PurchaseDialog.show(puzzle);
                return true;
            }

            return false;
        }

        @Override
        public void onClick(int pButtonId)
        {
            handleHint(pButtonId);
        }
    }

    protected j6.ButtonMenu hintMenu;

    protected app.catalog.PackCurrency palette;

    protected PurchaseTable puzzle;
    protected AnswerListener progress;
    protected PackBonusSource levelData;
    protected app.game.view.BaseGameView session;

    protected int confirmHintId;
    protected int revealHintId;

    /**
     * Stays 1 until refreshAll reads the level's difficulty.
     */
    protected int difficulty = 1;

    public HintMenuBase(Widget pParent, app.game.view.BaseGameView pSession, Widget pPuzzle, AnswerListener pProgress, PackBonusSource pLevelData, int pStartId)
    {
        super(pParent);

        progress   = pProgress;
        levelData  = pLevelData;
        puzzle = (PurchaseTable) pPuzzle;
        session    = pSession;

        palette = app.catalog.PackCurrency.getInstance();

        // With LetterGameMode's start id of 4 these are 5 and 6, just after its own hint ids 0 to
        // 4.
        confirmHintId = pStartId + 1;
        revealHintId  = pStartId + 2;
    }


    protected String formatHintLabel(int pTextId, int pCoinCost)
    {
        // Produces the hint text followed by "(-25 <coins word>)" for a cost of 25.
        return Analytics.instance.getString(pTextId) +" ("+
                "-" + pCoinCost + " " + Analytics.instance.getString(LanguageIds.COINS) + ")";
    }

    public abstract void activate();

    public abstract boolean isComplete();

    public abstract void deactivate();

    public void updateConfirmButton()
    {
        // Shown for premium accounts, and also whenever the account is not signed in.
        boolean solved = Analytics.instance.getAccount().isPremium() || !Analytics.instance.getAccount().isSignedIn();

        hintMenu.setVisible(confirmHintId, solved);
    }

    public void updateHintLabels()
    {
        hintMenu.setLabel(confirmHintId, app.game.view.BaseGameView.getConfirmHintLabel());

        // The label is only set when reveal is enabled, but visibility always follows the flag.
        if(AppState.revealHintEnabled)
        {
            hintMenu.setLabel(revealHintId, app.game.view.BaseGameView.getRevealHintLabel());
        }

        hintMenu.setVisible(revealHintId, AppState.revealHintEnabled);
    }


    public void refreshAll()
    {
        updateConfirmButton();
        // Difficulty must be read before the labels are rebuilt, so the shown prices use the
        // current level.
        difficulty = levelData.getDifficulty();
        updateHintLabels();
        AppHolder.instance.refreshMenu(hintMenu);
    }
}
