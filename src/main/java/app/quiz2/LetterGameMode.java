/*
 * Letter-board puzzle mode: it turns a word question into an answer and a set of letter keys, pads
 * the answer's letters with picked extra letters, shuffles them and hands both to the letter
 * board. A seven-button hint dialog offers five paid hints that act on the board, beside the
 * shared ids 5 and 6. Each paid hint is priced by computePrice from a base penalty and the current
 * difficulty, checked against the player's coins, then applied, charged and logged. Key handler
 * callbacks report back through flush and clearAll.
 */
package app.quiz2;

import core.Analytics;
import resources.LanguageIds;
import core.DeviceInfo;
import resources.Styles;

import keyinput.KeyHandler;
import keyinput.KeyRecord;
import keyinput.LetterBoard;

import java.util.ArrayList;
import java.util.Random;

import app.game.view.AnswerListener;

import config.AppState;

import question.NameKeys;
import question.QuestionFactory;
import question.WordQuestion;

import app.catalog.AbstractPackList;
import app.catalog.GameSession;

import app.quiz.HasLetterPicker;
import app.quiz.PackBody;
import app.quiz.ScoredItem;

public class LetterGameMode extends BaseBoard implements KeyHandler
{
    private LetterBoard letterBoard;
    private boolean shuffleLetters = true;
    private GameSession gameScreen;

    public LetterGameMode(widgets.Widget pParent, app.game.view.BaseGameView pSession, widgets.Widget pPuzzle, AnswerListener pProgress, PackBonusSource pLevelData)
    {
        super(pParent, pSession, pPuzzle, pProgress, pLevelData, 4);

        letterBoard = new LetterBoard(this);
        overlay.add(letterBoard, 100, 1);
        letterBoard.setStyle(Styles.BOARD);
        letterBoard.setCompact(true);

        //*** hint menu
        hintMenu = new dialogs.Dialog(this, 7, true, false, new HintHandler());
        hintMenu.setGap(dialogs.Dialog.NO_GAP);
        hintMenu.setCloseable(true);

        // Labels are set only while the app is not finished; difficulty still holds its default of
        // 1 here.
        if(!config.AppState.getInstance().finished)
        {
            updateHintLabels();
        }
    }

    // inner class
    private class HintHandler extends HintMenuBase.HintListener
    {
        @Override
        public boolean handleHint(int pButtonId)
        {
            // The shared ids are handled first, so the switches below only see the letter hints.
            if(super.handleHint(pButtonId))
            {
                return true;
            }

            // These base penalties match those used for the labels in updateHintLabels; button 3
            // (validate) falls to the default of 5.
            int hintPenalty;

            switch(pButtonId)
            {
                case 0:  hintPenalty = 25; break;
                case 1:  hintPenalty = 15; break;
                case 2:  hintPenalty = 30; break;
                case 4:  hintPenalty = 90; break;

                default: hintPenalty = 5;
            }

            int cost = computePrice(hintPenalty, difficulty);

            // When the coin check fails, the hint is neither applied nor charged and the dialog
            // stays open; true still marks the button handled.
            if(!session.checkCoins(cost, false, false))
            {
                return true;
            }

            String hintName = null;

            switch(pButtonId)
            {
                case 0:
                    hintName = "first_letter";
                    letterBoard.revealFirstLetter();
                    break;

                case 1:
                    hintName = "random_letter";
                    letterBoard.revealRandomLetter();
                    break;

                case 2:
                    hintName = "remove_incorrect";
                    letterBoard.removeIncorrect(-1);
                    break;

                case 3:
                    hintName = "validate";
                    letterBoard.validate();
                    break;

                case 4:
                    hintName = "reveal_answer";
                    letterBoard.revealAnswer(true);
                    break;
            }

            gameScreen.chargeCoins(cost, hintName);

            Analytics.instance.getEventLog().logEvent("hint", hintName);

            // The dialog closes and the screen redraws only after a hint was applied and paid.
            app.game.view.AppHolder.instance.dismissDialog(hintMenu);
            app.game.view.AppHolder.instance.refreshScreen();

            return true;
        }
    }

    @Override
    public void cancel()
    {
    }

    /**
     * Index 0 is used for any session that is not a PackBody.
     */
    private int getLanguageIndex()
    {
        if(gameScreen.getSession() instanceof PackBody)
        {
            return ((PackBody)gameScreen.getSession()).getLanguageIndex();
        }

        return 0;
    }

    @Override
    public void setRepeat(int pHintId)
    {
        // 0 restarts the level, 1 undoes the last move and refreshes hints only if something was
        // undone, and 2 opens the hint purchase screen; other ids do nothing.
        if(pHintId == 0)
        {
            levelData.restart(null, true);
        }else if(pHintId == 1)
        {
            if(levelData.undoLastMove())
            {
                refreshAll();
            }
        }else if(pHintId == 2)
        {
            ((app.game.view.BaseGameView) app.game.view.AppHolder.instance.getHomeScreen()).showHintPurchase("game_button");
        }
    }


    @Override
    public void activate()
    {
        letterBoard.activate();
    }

    @Override
    public void deactivate()
    {
        letterBoard.revealAnswer(true);
    }

    @Override
    public boolean isComplete()
    {
        return letterBoard.isComplete();
    }

    @Override
    public void updateConfirmButton()
    {
        super.updateConfirmButton();

        // Each letter hint is enabled only while it still has an effect on the board; validate
        // follows canValidate.
        hintMenu.setEnabled(0, !letterBoard.isFirstLetterShown());
        hintMenu.setEnabled(1, !letterBoard.isAllLettersShown());
        hintMenu.setEnabled(2, !letterBoard.isIncorrectRemoved());
        hintMenu.setEnabled(3, letterBoard.canValidate());
    }

    @Override
    public void updateHintLabels()
    {
        super.updateHintLabels();
        // The hints' enabled states follow the board whenever the labels are brought up to date.
        updateConfirmButton();

        // Labels use the same base penalties and difficulty as the charge in HintHandler, so the
        // shown price matches what is charged.
        int hintPenalty = computePrice(25, difficulty);

        hintMenu.setButtonLabel(0, formatHintLabel(LanguageIds.FIRST_LETTER, hintPenalty));

        hintPenalty = computePrice(15, difficulty);

        hintMenu.setButtonLabel(1, formatHintLabel(LanguageIds.RANDOM_LETTER, hintPenalty));

        hintPenalty = computePrice(30, difficulty);

        hintMenu.setButtonLabel(2, formatHintLabel(LanguageIds.REMOVE_INCORRECT, hintPenalty));

        hintPenalty = computePrice(5, difficulty);

        hintMenu.setButtonLabel(3, formatHintLabel(LanguageIds.VALIDATE, hintPenalty));

        hintPenalty = computePrice(90, difficulty);

        hintMenu.setButtonLabel(4, formatHintLabel(LanguageIds.REVEAL_ANSWER, hintPenalty));
    }


    @Override
    public void loadGame(ScoredItem item, GameSession pScreen)
    {
        if(pScreen.getMaxValue() - pScreen.getCurrent() == 1)
        {
            System.out.print("");
        }

        this.gameScreen = pScreen;

        // This local shadows the levelData field; it is the session's pack list, which supplies
        // the store for normalizing and the letter picker.
        AbstractPackList levelData = pScreen.getSession();
        WordQuestion wordQuestion = QuestionFactory.getAllQuestion(item);
        String question = wordQuestion.getWord(getLanguageIndex(), AppState.questionMode);
        String answer = levelData.getStore().normalize(question);

        NameKeys keys = wordQuestion.getNameKeys(getLanguageIndex(), question, answer);

        letterBoard.setAnswer(answer);
        letterBoard.setKeyHandler(this);

        KeyRecord raw[];

        // Null keys mean no layout exists yet for this question, so one is generated; otherwise
        // the recorded keys are reused unchanged.
        if(keys.getKeys() == null)
        {
            Random rand = new Random();
            ArrayList<Character> charList = letterBoard.getAnswerLetters();

            int targetCount = 15;
            int wordLen     = charList.size();

            // On a large phone the target key count is 12 for up to 8 letters, 15 for 9-11, 18 for
            // 12-15 and the word length beyond that; elsewhere it is 13, 15, 17 and the word
            // length. For example, a 10-letter word on a large phone gets 15 keys, so 5 extra
            // letters.
            if(Analytics.instance.getDevice().sizeClass == DeviceInfo.SizeClass.LARGE_PHONE)
            {
                if(wordLen <= 8)        targetCount = 12;
                else if(wordLen > 11)
                {
                    if(wordLen <= 15)   targetCount = 18;
                    else                targetCount = wordLen;
                }
            }else
            {
                if(wordLen <= 8)        targetCount = 13;
                else if(wordLen > 11)
                {
                    if(wordLen <= 15)   targetCount = 17;
                    else                targetCount = wordLen;
                }

            }

            int addLetterCount = (targetCount - wordLen);

            for(int i = 0; i < addLetterCount; i++)
            {
                // Assumes the session pack list implements HasLetterPicker; otherwise this cast
                // throws ClassCastException.
                char r = ((HasLetterPicker)levelData).getLetterPicker().pickLetter(levelData.getStore());
                charList.add(r);
            }

            raw = new KeyRecord[charList.size()];

            // Letters keep answer order only when shuffling is off and test mode is on.
            if(!shuffleLetters && AppState.testMode)
            {
                for(int i = 0; i < raw.length; i++)
                {
                    raw[i] = new KeyRecord(charList.get(i));
                }
            }else
            {
                int index = 0;

                // Each step draws a random remaining letter and removes it, so every order of the
                // letters is equally likely.
                while(charList.size() > 0)
                {
                    int x = rand.nextInt(charList.size());
                    raw[index++] = new KeyRecord(charList.get(x));
                    charList.remove(x);
                }
            }

            keys.setKeys(raw);
            letterBoard.setKeys(raw);

            levelData.setEnabled(true);

        }else
        {
            letterBoard.setKeys(keys.getKeys());
        }
    }

    @Override
    public void flush()
    {
        gameScreen.setModified(true);
    }

    public boolean isBoardComplete()
    {
        return letterBoard.isSolved();
    }

    public boolean undo()
    {
        return letterBoard.undo();
    }

    public void resetBoard()
    {
        letterBoard.reset();
    }

    @Override
    public void pressKey(char pKeyVal, boolean fromDefocus){}

    @Override
    public void releaseKey(char pKeyVal, boolean fromFocus){}

    @Override
    public void clearAll()
    {
        progress.onAnswer();
    }
}
