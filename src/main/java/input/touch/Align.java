/*
 * Five constants for both axes; Canvas reads CENTER as either horizontal or vertical centring.
 */
package input.touch;

/**
 * Horizontal and vertical alignment. As a vertical alignment BOTTOM puts the baseline at y.
 */
public enum Align {
    LEFT, CENTER, RIGHT, TOP, BOTTOM
}
