/*
 * Formats numbers with zero padding for file names.
 */
package core;

/** Number formats for file names. */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    /** The number with leading zeros to the given width, e.g. (7, 3) gives "007". */
    public static String padNumber(int number, int width) {
        // Numbers wider than width are not cut, e.g. (1234, 3) gives "1234".
        return String.format("%0" + width + "d", number);
    }
}
