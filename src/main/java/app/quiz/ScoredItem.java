package app.quiz;

import app.catalog.AbstractSlotEntry;
import question.Question;
import question.QuestionFactory;
import question.TextQuestion;
import stats.StatsComponent;
import tagging.Tag;

public abstract class ScoredItem extends AbstractSlotEntry {

    public ScoredItem() {
        super(true);
    }

    @Override
    public Question createSlot() {
        // The slot kind is this entry's index; kind 3 yields the stats component.
        return PackComponents.createComponent(index);
    }

    @Override
    public boolean isEnabled() {
        // Only secondFlag 2 enables scoring, and QuizItem sets it on tag 1.
        return secondFlag == 2;
    }

    protected double computeScore() {
        // Scores with the tag applied, then clears the text question's tag, so a later call scores
        // without it.
        double result = scoreFor(true);
        if (isEnabled()) {
            TextQuestion source = QuestionFactory.getTextQuestion(this);
            if (source != null && source.getTag() != null) {
                source.clearTag();
            }
        }

        return result;
    }

    /**
     * Computes the raw score for this test question, with or without the current
     * tag applied.
     */
    public double scoreFor(boolean isScored) {
        if (isEnabled()) {
            if (isScored) {
                double score = 0.0, tagScore;
                TextQuestion source = QuestionFactory.getTextQuestion(this);

                Tag tagv = source == null ? null : source.getTag();
                tagScore = tagv == null ? 0 : tagv.getValue();

                if (firstFlag == 2) {
                    // Requires a stats component in slot 3; it is used without a null check.
                    StatsComponent tc = PackComponents.getStatsComponent(this);

                    // A tag value of 3 or more doubles the score; an active stats component halves it.
                    boolean seen = (tagScore >= 3);
                    if (tc.isActive()) {
                        score = seen ? 1 : 0.5;
                    } else {
                        score = seen ? 2 : 1;
                    }
                } else {
                    // Tag value plus one; a tag of 2 scores 3.
                    score = tagScore + 1;
                }

                return score;
            }

            // Not scoring, so just return the max score without doing anything
            return (firstFlag == 2 ? 2.0 : 5.0);
        } else {
            // Disabled items score 0.5 only when scoring with an inactive stats component, 2.0
            // when firstFlag is 1, and 1.0 otherwise.
            if (firstFlag == 2) {
                StatsComponent tc = PackComponents.getStatsComponent(this);
                if (isScored && !tc.isActive()) {
                    return 0.5;
                }
            } else if (firstFlag == 1) {
                return 2.0;
            }

            return 1.0;
        }
    }

    /** Items with a clue grid. */
    public boolean isTextItem() {
        return QuestionFactory.getTextQuestion(this) != null;
    }

    /** Key of the item's clue file: its clue's label, or else its play position counted from 1. */
    public String getKey(int position) {
        TextQuestion clue = QuestionFactory.getTextQuestion(this);
        return clue != null && clue.getLabel() != null ? clue.getLabel() : Integer.toString(position + 1);
    }

    public abstract int getMaxScore(int languageIndex);

    public abstract boolean isScorable();
}
