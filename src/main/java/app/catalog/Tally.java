/*
 * Serializable int holder; Record.getLevel returns its value in place of the stored level.
 */
package app.catalog;

import java.io.Serializable;

public abstract class Tally implements Serializable {
    protected int value;
    protected long stamp = 0;

    public Tally(boolean everEmpty) {
    }

    public int getValue() {
        return value;
    }
    public void setValue(int code) {
        value = code;
    }

}
