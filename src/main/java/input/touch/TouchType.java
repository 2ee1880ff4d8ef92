/*
 * Four gesture phases, with PINCH as a phase of its own beside the single-pointer steps.
 */
package input.touch;

/** Phase of a pointer gesture. */
public enum TouchType {
    PRESS, MOVE, RELEASE, PINCH
}
