/*
 * Enumerates three label display modes, each with a fixed integer value 0, 1 or 2.
 */
package ui.mode;

/** Modes for label display */
public enum  LabelMode {
    NORMAL(0),
    DESCRIPTION(1),
    LABEL(2);

    private final int value;

    LabelMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
