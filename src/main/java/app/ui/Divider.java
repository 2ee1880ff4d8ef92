/*
 * A plain widget whose only setting is its style colour, which defaults to the divider colour; it
 * adds no drawing of its own.
 */
package app.ui;

import core.Colors;
import input.touch.Color;
import widgets.Widget;

/** A line between parts of a panel: its bounds filled in its style colour. */
public class Divider extends Widget {
    public Divider(Widget parent) {
        this(parent, Colors.DIVIDER);
    }

    public Divider(Widget parent, Color style) {
        super(parent);
        setStyle(style);
    }
}
