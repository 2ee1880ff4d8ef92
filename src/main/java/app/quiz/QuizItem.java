/*
 * Pack entry whose per-language visibility, completion, label and answered mark are all delegated
 * to the question returned by QuestionFactory.getAllQuestion. It saves correct and total counts
 * under tags 2 and 3, and reports total as its maximum score for every language.
 */
package app.quiz;

import game.Serializer;
import selection.SelectedItem;
import question.QuestionFactory;

public class QuizItem extends ScoredItem {
    private int correct;
    private int total;

    public void markAnswered(int languageIndex) {
        QuestionFactory.getAllQuestion(this).markAnswered(languageIndex);
    }

    @Override
    public void onToggle(Serializer stream, byte tag, boolean array) {
        super.onToggle(stream, tag, array);

        // Tag 1 sets secondFlag 2, which makes ScoredItem.isEnabled true, and firstFlag 1, which
        // selects the score of tag value plus one: a tag value of 2 scores 3.
        if (tag == 1) {
            firstFlag = 1;
            secondFlag = 2;
        } else if (tag == 2) {
            correct = stream.readInt();
        } else if (tag == 3) {
            total = stream.readInt();
        }
    }

    @Override
    public void onSelect(Serializer gs, boolean array) {
        // Counts are written only on the non-array pass, under the tags onToggle reads back.
        if (!array) {
            gs.writeInt((byte) 2, correct);
            gs.writeInt((byte) 3, total);
        }

        super.onSelect(gs, array);
    }

    @Override
    public int getKind() {
        return 31;
    }

    public boolean isVisible(int index) {
        return QuestionFactory.getAllQuestion(this).hasText(index);
    }

    @Override
    public boolean isScorable() {
        return QuestionFactory.getAllQuestion(this).hasPendingKeys();
    }

    public boolean isDone(int index) {
        return QuestionFactory.getAllQuestion(this).isAnswered(index);
    }

    public String getLabel(int index, SelectedItem selection) {
        return QuestionFactory.getAllQuestion(this).getWordText(index, selection);
    }

    @Override
    public int getMaxScore(int index) {
        // The language index is ignored; every language shares the same total.
        return total;
    }

    @Override
    public double getWeight() {
        // computeScore also clears the text question's tag when the item is enabled, so each call
        // can change the next result.
        return computeScore();
    }

    public int getCorrect() {
        return correct;
    }

    public int getTotal() {
        return total;
    }
}
