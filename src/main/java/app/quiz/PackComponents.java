package app.quiz;

import question.ImageQuestion;
import question.Question;
import question.QuestionFactory;
import stats.StatsComponent;

public abstract class PackComponents {

    /**
     * Creates the component of the given kind, falling back to a stats
     * component for kind 3.
     */
    public static Question createComponent(int kind) {
        Question qf = QuestionFactory.create(kind);
        if (qf == null) {
            if (kind == 3) {
                return new StatsComponent();
            }
        }
        return qf;
    }

    /**
     * Slot 3 must hold the StatsComponent made for kind 3; any other type makes the cast throw
     * ClassCastException.
     */
    public static StatsComponent getStatsComponent(ScoredItem rec) {
        return (StatsComponent) rec.getSlot(3);
    }

    public static ImageQuestion getTimerComponent(ScoredItem rec) {
        return (ImageQuestion) rec.getSlot(2);
    }
}
