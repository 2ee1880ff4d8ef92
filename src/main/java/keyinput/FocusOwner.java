/*
 * Two no-argument callbacks that an implementing screen provides for focus gained and lost.
 */
package keyinput;

/** The screen that owns a KeyFocus: told when typing to a target starts and when it stops. */
public interface FocusOwner {
    void focusGained();

    void focusLost();
}
