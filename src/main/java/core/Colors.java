/*
 * Holds the palette as shared Color constants, plus two mutable backgrounds that applyScheme
 * switches between the solid scheme and the default pair. Readers must fetch screenBackground and
 * panelBackground when they draw, not keep them, since applyScheme replaces both objects.
 */
package core;

import input.touch.Color;

/** The program's colours: text and answer states, outlines, backgrounds, the named palette. */
public final class Colors {
    private Colors() {
    }

    public static final Color BLACK = new Color(0xFF000000);
    public static final Color WHITE = new Color(0xFFFFFFFF);
    public static final Color ICE = new Color(0xFFDDF1FA);
    public static final Color BLUE = new Color(0xFF2F6FB5);
    public static final Color GREY = new Color(0xFF8A8A8A);
    public static final Color CREAM = new Color(0xFFF6EFD6);
    public static final Color YELLOW = new Color(0xFFF2C230);
    public static final Color GREEN = new Color(0xFF3E9B4F);

    public static final Color TEXT = new Color(0xFF202020);
    public static final Color CORRECT = new Color(0xFF1E8C3A);
    public static final Color WRONG = new Color(0xFFC62828);
    public static final Color BACKGROUND = new Color(0xFFF4F4F0);
    public static final Color DIVIDER = new Color(0xFFC8C8C8);
    public static final Color OUTLINE = new Color(0xFF404040);
    public static final Color PACK_OUTLINE = new Color(0xFF5A3A1A);

    /** Backgrounds of the current colour scheme (see ColorScheme). */
    public static Color screenBackground = new Color(0xFF2B4C7E);
    public static Color panelBackground = new Color(0xFFE8EEF6);

    /** Sets the backgrounds for a ColorScheme value. */
    public static void applyScheme(int scheme) {
        // The solid scheme gives both backgrounds the same BACKGROUND constant, so screen and
        // panel no longer differ.
        if (scheme == ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND) {
            screenBackground = BACKGROUND;
            panelBackground = BACKGROUND;
        } else {
            // Any other value, 0 included, rebuilds exactly the initial values, so switching
            // schemes back and forth always returns to the start-up look.
            screenBackground = new Color(0xFF2B4C7E);
            panelBackground = new Color(0xFFE8EEF6);
        }
    }
}
