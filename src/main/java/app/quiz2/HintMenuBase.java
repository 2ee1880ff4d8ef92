/*
 * Base for a hint dialog attached to a puzzle board. It keeps the board's collaborators, reserves
 * two dialog button ids for the purchase-confirm and reveal actions, and keeps those buttons'
 * labels and visibility in step with store and app state. Subclasses build hintMenu and supply
 * activate, deactivate and isComplete. refreshAll re-reads difficulty, updates the buttons and
 * labels, and asks the app holder to redraw the menu.
 */
package app.quiz2;

import core.Analytics;
import resources.LanguageIds;

import widgets.Widget;

import app.game.view.AnswerListener;
import app.game.view.AppHolder;
import app.game.view.PurchaseTable;

import config.AppState;

public abstract class HintMenuBase extends Widget
{
    // inner class
    protected abstract class HintListener implements dialogs.Dialog.Listener
    {
        /**
         * Handles only the two reserved ids and returns true when it did, so a subclass can call
         * it first and treat a false result as one of its own buttons.
         */
        public boolean handleHint(int pButtonId)
        {
            app.game.view.BaseGameView gameView = (app.game.view.BaseGameView) AppHolder.instance.getHomeScreen();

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
        public void onButton(int pButtonId)
        {
            handleHint(pButtonId);
        }
    }

    protected dialogs.Dialog hintMenu;

    protected app.catalog.PackCurrency currency;

    protected PurchaseTable puzzle;
    protected AnswerListener progress;
    protected PackBonusSource levelData;
    protected app.game.view.BaseGameView session;

    protected int confirmHintId;
    protected int revealHintId;

    protected int difficulty = 1;

    public HintMenuBase(Widget pParent, app.game.view.BaseGameView pSession, Widget pPuzzle, AnswerListener pProgress, PackBonusSource pLevelData, int pStartId)
    {
        super(pParent);

        progress   = pProgress;
        levelData  = pLevelData;
        puzzle = (PurchaseTable) pPuzzle;
        session    = pSession;

        currency = app.catalog.PackCurrency.getInstance();

        // The two reserved ids sit just above pStartId, so a subclass whose own buttons run from 0
        // to pStartId keeps them apart; a start id of 4 gives 5 and 6.
        confirmHintId = pStartId + 1;
        revealHintId  = pStartId + 2;
    }


    protected String formatHintLabel(int pTextId, int pCoinCost)
    {
        return Analytics.instance.getString(pTextId) +" ("+
                "-" + pCoinCost + " " + Analytics.instance.getString(LanguageIds.COINS) + ")";
    }

    public abstract void activate();

    public abstract boolean isComplete();

    public abstract void deactivate();

    public void updateConfirmButton()
    {
        // Shown for premium users or anyone not signed in; a signed-in user without premium does
        // not see it.
        boolean shown = Analytics.instance.getStore().isPremium() || !Analytics.instance.getStore().isSignedIn();

        hintMenu.setButtonVisible(confirmHintId, shown);
    }

    public void updateHintLabels()
    {
        hintMenu.setButtonLabel(confirmHintId, app.game.view.BaseGameView.getCoinsBonusText());

        if(AppState.revealHintEnabled)
        {
            hintMenu.setButtonLabel(revealHintId, app.game.view.BaseGameView.getTitleText());
        }

        hintMenu.setButtonVisible(revealHintId, AppState.revealHintEnabled);
    }


    public void refreshAll()
    {
        updateConfirmButton();
        // Difficulty is read before updateHintLabels because subclass labels price hints from it.
        difficulty = levelData.getDifficulty();
        updateHintLabels();
        AppHolder.instance.refreshMenu(hintMenu);
    }
}
