/*
 * Answers whether a clue mode is one of the fixed digit modes.
 */
package puzzle;

/**
 * The clue modes whose cells are picked as digits (the modes PuzzleBoard's DIGIT_ORDER lists);
 * the player picks up to four digits in them, one move each.
 */
public final class DigitModes {
    private static final int[] MODES = {2, 3, 4, 5, 7, 8, 9, 10};

    private DigitModes() {
    }

    /**
     * A linear scan over the eight modes; any other value, negative ones too, gives false.
     */
    public static boolean isDigitMode(int mode) {
        for (int m : MODES)
            if (m == mode)
                return true;
        return false;
    }
}
