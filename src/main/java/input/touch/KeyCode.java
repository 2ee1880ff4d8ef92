/*
 * Single constant, BACK, with no fields or methods.
 */
package input.touch;

/** Keys with a meaning of their own; typed characters go through the char input instead. */
public enum KeyCode {
    BACK
}
