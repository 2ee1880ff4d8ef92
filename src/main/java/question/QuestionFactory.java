/*
 * Maps type codes to question instances. create builds an empty question for codes 0, 1, 2, 4 and
 * 5 and returns null for any other code. Each getter fetches the slot entry at the same code and
 * casts it to the matching subclass.
 */
package question;

import app.catalog.AbstractSlotEntry;

public abstract class QuestionFactory {

    public static boolean isHintType(int type) {
        return type == 5;
    }

    public static Question create(int type) {
        switch (type) {
            case 0:
                return new WordQuestion();
            case 1:
                return new TextQuestion();
            case 2:
                return new ImageQuestion();
            case 4:
                return new BlockQuestion();
            case 5:
                return new HintQuestion();
        }
        return null;
    }

    public static ImageQuestion getImageQuestion(AbstractSlotEntry slots) {
        // The cast throws ClassCastException if the slot holds another kind of question.
        return (ImageQuestion) slots.getSlot(2);
    }

    public static HintQuestion getHintQuestion(AbstractSlotEntry slots) {
        return (HintQuestion) slots.getSlot(5);
    }

    public static TextQuestion getTextQuestion(AbstractSlotEntry slots) {
        return (TextQuestion) slots.getSlot(1);
    }

    public static BlockQuestion getBlockQuestion(AbstractSlotEntry slots) {
        return (BlockQuestion) slots.getSlot(4);
    }

    public static WordQuestion getAllQuestion(AbstractSlotEntry slots) {
        return (WordQuestion) slots.getSlot(0);
    }
}
