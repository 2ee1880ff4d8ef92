/*
 * Immutable pair of a KeyCode and a char, both set once in the constructor.
 */
package input.touch;

/** One key press: a KeyCode, or a typed character with a null code. */
public class KeyInput {
    private final KeyCode code;
    private final char ch;

    public KeyInput(KeyCode code, char ch) {
        this.code = code;
        this.ch = ch;
    }

    public KeyCode getCode() {
        return code;
    }
}
