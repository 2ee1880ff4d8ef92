/*
 * Two constants that Canvas uses to choose between filling and outlining shapes and text.
 */
package input.touch;

public enum PaintStyle {
    FILL, STROKE
}
