/*
 * Turns the level column's text into a level number.
 */
package question;

/**
 * Reads the level column of a pack list: a level number, or "All" for every level (127, the code
 * QuestionTypes gives "All"). An empty or unreadable value gives 0, no level.
 */
public abstract class QuestionLevels {
    public static int parse(String levels) {
        // "All" matches in any case but untrimmed, so " All" fails to parse and gives 0.
        if (levels.equalsIgnoreCase("All"))
            return 127;
        try {
            // Surrounding spaces are trimmed: " 3 " gives 3.
            return Integer.parseInt(levels.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
