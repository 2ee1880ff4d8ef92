/*
 * Converts between question type names and codes for six named types, with "All" mapped to 127. An
 * unknown code yields the name "INVALID!!". An unknown name prints an error and yields 0, which
 * typeName maps to no name.
 */
package question;

/**
 * Maps between question type names and their integer codes.
 */
public abstract class QuestionTypes {

    public static String typeName(int questionType) {
        switch (questionType) {
            case 127:
                return "All";
            case 1:
                return "Text";
            case 2:
                return "Image";
            case 3:
                return "Circle";
            case 4:
                return "Block";
            case 5:
                return "Hint";
            default:
                return "INVALID!!";
        }
    }

    public static int typeCode(String questionType) {
        // A null name throws NullPointerException, since a switch on a String dereferences it.
        switch (questionType) {
            case "All":
                return 127;
            case "Text":
                return 1;
            case "Image":
                return 2;
            case "Circle":
                return 3;
            case "Block":
                return 4;
            case "Hint":
                return 5;
            default:
                System.out.printf("MAJOR ERROR: Encountered an illegal question type of %s\n", questionType);
                return 0;
        }
    }
}
