/*
 * Maps an answer type code to its name through a fixed table indexed from 1.
 */
package app.question;

/**
 * Names of the answer types, the way a pack's items are answered; the pack grid names its type
 * icons after them (shop_dv/answer_type_<name>.png).
 */
public abstract class AnswerTypes {
    private static final String[] NAMES = {"Letters", "Choice", "Digits", "Word", "Number", "Free"};

    /** The name of types 1 to 6; any other code gives "INVALID!!", as QuestionTypes does. */
    public static String typeName(int answerType) {
        // Code 1 reads NAMES[0], so 3 gives "Digits"; 0, negative codes and codes of 7 or more
        // fall to the marker.
        return answerType >= 1 && answerType <= NAMES.length ? NAMES[answerType - 1] : "INVALID!!";
    }
}
