/*
 * Packs int arrays into dot-separated base-36 text and parses that text back, so decode(encode(a))
 * gives a again.
 */
package codec;

/**
 * Turns a list of ints into a short string and back: each value in base 36, separated by dots.
 * An empty list is the empty string.
 */
public final class IntListCodec {
    private IntListCodec() {
    }

    public static String encode(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                sb.append('.');
            // Negative values keep their minus sign, e.g. {35, -1, 36} encodes as "z.-1.10", and
            // parseInt reads that back.
            sb.append(Integer.toString(values[i], 36));
        }
        return sb.toString();
    }

    public static int[] decode(String text) {
        // Null is treated like the empty string.
        if (text == null || text.isEmpty())
            return new int[0];
        // split drops trailing empty parts, so "1." gives one value, while "1..2" has an empty
        // part that parseInt rejects with NumberFormatException.
        String[] parts = text.split("\\.");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            values[i] = Integer.parseInt(parts[i], 36);
        return values;
    }
}
