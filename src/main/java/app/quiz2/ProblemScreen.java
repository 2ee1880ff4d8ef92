/*
 * Hosts both puzzle modes and forwards input, layout, painting and lifecycle calls to whichever
 * one is active. The letter mode is active from construction; loadGame picks the mode from the
 * item's first flag, loads it, then refreshes the menu and hint state. Solved, reset and hint
 * refresh check which mode is active, while label refresh always targets the letter mode.
 */
package app.quiz2;

import widgets.Widget;

import app.game.view.AnswerListener;

import config.AppState;

import app.quiz.ScoredItem;

import input.touch.KeyInput;
import input.touch.TouchEvent;

public class ProblemScreen extends Widget
{
    private BaseBoard activeMode;

    private LetterGameMode letterMode;
    private LetterChoiceMode choiceMode;

    public ProblemScreen(Widget pParent, Widget pPuzzle, AnswerListener l, PackBonusSource pLevelData)
    {
        super(pParent);

        // The parent must be a BaseGameView; any other widget makes this cast throw
        // ClassCastException.
        app.game.view.BaseGameView gameView = (app.game.view.BaseGameView) pParent;

        letterMode = new LetterGameMode(this, gameView, pPuzzle, l, pLevelData);
        activeMode = letterMode;

        choiceMode = new LetterChoiceMode(this, gameView, pPuzzle, l, pLevelData);
    }

    @Override
    public void onKeyInput(KeyInput pElement)
    {
        activeMode.onKeyInput(pElement);
    }

    @Override
    public void refresh()
    {
        // Labels are not refreshed once the app state is finished.
        if(!AppState.getInstance().finished)
        {
            letterMode.updateHintLabels();
        }
    }

    @Override
    public void setHorizontalBounds(int pLeft, int pRight)
    {
        super.setHorizontalBounds(pLeft, pRight);
        // Only the active mode receives the bounds.
        activeMode.setHorizontalBounds(pLeft, pRight);
    }

    @Override
    public void setVerticalBounds(int pTop, int pBottom)
    {
        super.setVerticalBounds(pTop, pBottom);
        activeMode.setVerticalBounds(pTop, pBottom);
    }

    @Override
    public void onTouch(TouchEvent pEvent)
    {
        activeMode.onTouch(pEvent);
    }

    public void activate()
    {
        activeMode.activate();
    }

    public void deactivate()
    {
        activeMode.deactivate();
    }

    public boolean isComplete()
    {
        return activeMode.isComplete();
    }

    public boolean isSolved()
    {
        if(activeMode == letterMode)
        {
            return letterMode.isBoardComplete();
        }

        return choiceMode.isPuzzleSolved();
    }

    public void reset()
    {
        if(activeMode == letterMode)
        {
            letterMode.resetBoard();
        }
        else
        {
            choiceMode.hideChoices();
        }
    }

    public void loadGame(ScoredItem pItem, app.catalog.GameSession pGame)
    {
        // Flag 1 selects the letter board; any other value selects the choice grid.
        if(pItem.getFirstFlag() == 1)
        {
            activeMode = letterMode;
        }
        else
        {
            activeMode = choiceMode;
        }

        activeMode.loadGame(pItem, pGame);

        // The menu offers the letter board's hints only while that board shows.
        app.game.view.AppHolder.instance.refreshMenu(null);
        refreshHints();
    }

    /** Takes back the last letter on the letter board; false when there is none. */
    public boolean undo()
    {
        return activeMode == letterMode && letterMode.undo();
    }

    @Override
    public void paintContent(input.touch.Canvas c)
    {
        activeMode.paint(c);
    }

    /**
     * The choice mode has no hint refresh, so this does nothing while it is active.
     */
    public void refreshHints()
    {
        if(activeMode == letterMode)
        {
            letterMode.refreshAll();
        }
    }
}
