/*
 * Int constants for placing a popup against its target view; BELOW is 0, which is also the default
 * of an unset int field.
 */
package core;

/** Where a popup sits against the view it points at. */
public final class Anchors {
    private Anchors() {
    }

    public static final int BELOW = 0;
    public static final int ABOVE = 1;
    public static final int RIGHT = 2;
}
