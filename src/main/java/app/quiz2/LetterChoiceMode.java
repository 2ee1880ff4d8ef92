/*
 * Word-choice puzzle board: the puzzle's words are sorted by display text and laid out across two
 * rows of five buttons. Tapping a word marks it chosen in the stats component, styles it correct
 * or wrong, and charges coins for a wrong pick. loadGame must run before the other calls, since it
 * sets the game session and the stats component they read. Deactivating or hiding runs each answer
 * word through the same choose path without a click, which reveals the answers; deactivate also
 * reports to the progress listener.
 */
package app.quiz2;

import core.Analytics;
import resources.Styles;

import java.util.Arrays;

import widgets.Widget;
import app.ui.Divider;
import widgets.Button;

import app.game.view.AnswerListener;

import app.catalog.AbstractPackList;
import app.catalog.GameSession;

import app.quiz.ScoredItem;

import app.language.LanguageConfig;

public class LetterChoiceMode extends BaseBoard
{
    private ChoiceGrid choiceGrid;
    private stats.StatsComponent wordPuzzle;
    private GameSession gameScreen;

    public LetterChoiceMode(widgets.Widget pParent, app.game.view.BaseGameView pSession, widgets.Widget pPuzzle, AnswerListener l, PackBonusSource pLevelData)
    {
        super(pParent, pSession, pPuzzle, l, pLevelData, 0);

        setStyle(Styles.PANEL);

        choiceGrid = new ChoiceGrid(this);
        overlay.add(choiceGrid, 100, 1);
    }

    @Override
    public void activate()
    {

    }

    @Override
    public void deactivate()
    {
        choiceGrid.updateCells(true);
    }

    @Override
    public boolean isComplete()
    {
        return true;
    }

    @Override
    public void loadGame(ScoredItem p, GameSession pScreen)
    {
        gameScreen = pScreen;

        choiceGrid.loadPuzzle(p, pScreen.getSession());
    }

    public boolean isPuzzleSolved()
    {
        return wordPuzzle.isSolved();
    }

    public void hideChoices()
    {
        choiceGrid.updateCells(false);
    }

    /**
     * Pairs a word's display text with its position in the stats component, so sorting for display
     * keeps the index the component expects.
     */
    private class WordEntry implements Comparable
    {
        int index;
        String text;

        WordEntry(String pWord, int pIndex)
        {
            index   = pIndex;
            text    = pWord;

            LanguageConfig config = gameScreen.getSession().getStore();

            // Only the first character changes, through the language config's toUpper; for example
            // "apple" becomes "Apple" for display and sorting.
            if(Character.isLowerCase(pWord.charAt(0)))
            {
                text = config.toUpper(pWord.charAt(0)) + pWord.substring(1);
            }
        }

        public int compareWith(WordEntry pEntry)
        {
            return text.compareTo(pEntry.text);
        }

        @Override
        public int compareTo(Object pEntry)
        {
            return compareWith((WordEntry)pEntry);
        }
    }

    private class ChoiceGrid extends layout.LinearPanel
    {
        private app.ui.layout.ButtonRow[] rows;
        private WordEntry words[];
        private ChoiceCell cells[];

        public ChoiceGrid(widgets.Widget pParent)
        {
            super(pParent, true);

            setStyle(Styles.NEUTRAL);

            rows  = new app.ui.layout.ButtonRow[2];
            // Ten choice cells, one per sorted word position, matching two rows of five buttons.
            cells = new ChoiceCell[10];

            for(int i = 0; i < cells.length; i++)
            {
                cells[i] = new ChoiceCell(i);
            }

            int gap = Analytics.instance.getDevice().scaleY(20);

            for(int j = 0; j < rows.length; j++)
            {
                rows[j] = new app.ui.layout.ButtonRow(this, 5);
                rows[j].setUniform(true);

                rows[j].setTheme(widgets.Theme.MODERN);
                rows[j].setBordered(true);

                rows[j].setColumnCount(5);
                rows[j].setFixedHeight(true);
                rows[j].setGap(gap);
                add(rows[j], 100/rows.length, 1);

                if(j != rows.length - 1)
                {
                    add(new Divider(this, Styles.DIVIDER), 1, 2);
                }
            }
        }

        /**
         * Fills pCount buttons of a row starting at sorted position pStart. A button past the last
         * word keeps an empty, visible label and no listener, and buttons from pCount on are
         * hidden.
         */
        private void fillRow(app.ui.layout.ButtonRow pRow, int pStart, int pCount)
        {
            Button[] cells = pRow.getButtons();

            for(int k = 0; k < pCount; k++)
            {
                String text = "";

                if((pStart + k) < words.length)
                {
                    text = words[pStart + k].text;
                }

                cells[k].setText(text);
                cells[k].setVisible(true);

                ChoiceCell choice = null;

                if((pStart + k) < words.length)
                {
                    styleCell(cells[k], words[pStart + k].index);

                    // The cell is taken by sorted position, while styleCell and the stats
                    // component use the word's original index.
                    choice = this.cells[pStart + k];
                }

                cells[k].setListener(choice);

                if(choice != null)
                {
                    choice.bindView(cells[k]);
                }
            }

            for(int n = pCount; n < cells.length; n++)
            {
                cells[n].setVisible(false);
                cells[n].getMarker().setShown(false);
            }
        }

        /**
         * Restores a word's look from the stats component: chosen and correct gives CORRECT with
         * no marker, chosen and wrong gives WRONG with the marker, and unchosen gives NEUTRAL.
         */
        private void styleCell(Button pCell, int pIndex)
        {
            if(wordPuzzle.isChosen(pIndex))
            {
                if(wordPuzzle.isCorrect(pIndex))
                {
                    pCell.setStyle(Styles.CORRECT);
                    pCell.getMarker().setShown(false);
                }else
                {
                    pCell.setStyle(Styles.WRONG);
                    pCell.getMarker().setShown(true);
                }
            }else
            {
                pCell.setStyle(Styles.NEUTRAL);
                pCell.getMarker().setShown(false);
            }
        }

        /**
         * Refreshes only words whose original index is below the answer count, sending each
         * through tryChoose without a click; words already chosen return early there.
         */
        public void updateCells(boolean redraw)
        {
            for(int i = 0; i < words.length; i++)
            {
                if(words[i].index < wordPuzzle.getAnswerCount())
                {
                    cells[i].refresh();
                }
            }

            if(redraw)
            {
                progress.onAnswer();
            }
        }

        public void loadPuzzle(ScoredItem item, AbstractPackList pLevelData)
        {
            wordPuzzle = app.quiz.PackComponents.getStatsComponent(item);

            String[] stringWords = wordPuzzle.getWords();

            words = new WordEntry[stringWords.length];

            for(int i = 0; i < words.length; i++)
            {
                words[i] = new WordEntry(stringWords[i], i);
            }

            // Sorting uses WordEntry.compareTo, so cell positions follow alphabetical display
            // order, not the component's order.
            Arrays.sort(words);

            // This is the ceiling of words over rows. For example, 7 words give 7/2 = 3 plus 1 =
            // 4, so row 0 shows sorted words 0-3 and row 1 shows 4-6 with one empty button.
            int rowSize = (words.length/rows.length) +
                          (words.length%rows.length > 0 ? 1 : 0);

            for(int j = 0; j < rows.length;j++)
            {
                fillRow(rows[j], j*rowSize, rowSize);
            }
        }


        private class ChoiceCell implements app.ui.ClickListener
        {
            Widget view;
            int index;

            ChoiceCell(int pIndex)
            {
                index = pIndex;
            }

            @Override
            public void onClick(Widget pView)
            {
                tryChoose(pView, true);
            }

            public void tryChoose(Widget pView, boolean click)
            {

                // A word can be chosen once; repeat taps and refreshes of a chosen word do
                // nothing, so there is no second charge.
                if(wordPuzzle.isChosen(words[index].index))
                {
                    return;
                }

                wordPuzzle.setChosen(words[index].index, true);

                gameScreen.setModified(true);

                // Count is read after this word is marked, so it includes the current choice.
                int count = wordPuzzle.getChosenCount();

                if(wordPuzzle.checkChoice(words[index].index))
                {
                    pView.setStyle(Styles.CORRECT);

                    if(click)
                    {
                        // Only a real click reports a solve; refresh passes click false, so
                        // reveals do not call onAnswer here.
                        if(wordPuzzle.isSolved())
                        {
                            progress.onAnswer();
                        }
                    }
                }else
                {
                    Button view = (Button) pView;

                    view.getMarker().setShown(true);
                    view.setStyle(Styles.WRONG);

                    // The penalty grows with the choices made: 2 for the first, (2-1)*5 = 5 for
                    // the second, 10 for the third. computePrice then turns it into a price using
                    // the level's difficulty. The charge also applies when a refresh reaches a
                    // wrong word.
                    int hintPenalty = (count - 1)*5;

                    if(count == 1)
                    {
                        hintPenalty = 2;
                    }

                    int level = levelData.getDifficulty();

                    int cost = computePrice(hintPenalty, level);

                    gameScreen.chargeCoins(cost, "wrong_choice");
                }
            }

            public void bindView(Widget pView)
            {
                view = pView;
            }

            public void refresh()
            {
                tryChoose(view, false);
            }
        }
    }
}
