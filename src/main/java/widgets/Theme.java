/*
 * Names one button-row look, MODERN, that gives buttons rounded faces.
 */
package widgets;

/** The look of a button row: MODERN gives its buttons rounded faces. */
public enum Theme {
    MODERN
}
