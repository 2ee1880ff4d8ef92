/*
 * Holds the fixed colour constants that widgets and row outlines use.
 */
package resources;

import input.touch.Color;

/** Widget styles (a widget's fill colour) and the accent colour of row outlines. */
public final class Styles {
    private Styles() {
    }

    /**
     * Each colour is built from one packed int.
     */
    public static final Color ACCENT = new Color(0xFF2F6FB5);
    public static final Color DEFAULT = new Color(0xFFECECEC);
    public static final Color MUTED = new Color(0xFFB0B0B0);
    public static final Color PANEL = new Color(0xFFE8EEF6);
    public static final Color NEUTRAL = new Color(0xFFFFFFFF);
    public static final Color DIVIDER = new Color(0xFFC8C8C8);
    public static final Color CORRECT = new Color(0xFFB9E4C0);
    public static final Color WRONG = new Color(0xFFF3B8B8);
    public static final Color BOARD = new Color(0xFFDCE6F2);
    public static final Color GRID = new Color(0xFFFFFFFF);
}
