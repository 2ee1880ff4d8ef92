/*
 * Stores a base and a limit, both starting at 1; the setters take any value unchecked.
 */
package game;

/** Sizes a layout: a base count of cells per row and the most it may grow to. */
public class LayoutTuner {
    private int base = 1;
    private int limit = 1;

    public void setBase(int base) {
        this.base = base;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
