/*
 * Switches a Button between the accent style with white text and no style of its own with the
 * normal text colour; each call undoes the other.
 */
package ui;

import core.Colors;
import resources.Styles;
import widgets.Button;

/** Marks a toolbar button as the one to look at, or back to the plain look. */
public final class ButtonStyles {
    private ButtonStyles() {
    }

    public static void highlight(Button b) {
        b.setStyle(Styles.ACCENT);
        b.setTextColor(Colors.WHITE);
    }

    public static void resetStyle(Button b) {
        b.setStyle(null);
        b.setTextColor(Colors.TEXT);
    }
}
