/*
 * Measures the text once at maxSize and steps down only when it is too wide. It works on a copy of
 * the style, so the caller's size is never changed.
 */
package text;

import input.touch.TextStyle;

/**
 * Fits a text to a width by its size.
 */
public class TextFitter {
    /**
     * The largest text size, at most maxSize and at least 1, at which the text in the style's
     * weight is no wider than maxWidth. The style itself is left unchanged.
     */
    public static int fitTextSize(String text, int maxWidth, int maxSize, TextStyle style) {
        TextStyle probe = new TextStyle(style);
        int size = Math.max(1, maxSize);
        probe.setSize(size);
        int w = probe.measureText(text);
        if (w > maxWidth && w > 0) {
            // Width grows about linearly with size; step down from the estimate until it fits.
            size = Math.max(1, Math.min(size - 1, size * Math.max(maxWidth, 0) / w));
            probe.setSize(size);
            // The loop stops at size 1 even if the text is still too wide, so the result is never
            // below 1.
            while (size > 1 && probe.measureText(text) > maxWidth) {
                probe.setSize(--size);
            }
        }
        return size;
    }
}
