/*
 * Draws the label as TextLabel does, then a filled triangle on the edge facing the view it points
 * at. The triangle's half-width is a sixth of the shorter side, at least 3; for a 12 by 40 popup,
 * 12 / 6 = 2 is raised to 3. Any anchor other than BELOW or ABOVE, RIGHT included, puts the
 * triangle on the left edge, pointing left.
 */
package widget;

import java.awt.Polygon;

import app.ui.TextLabel;
import core.Anchors;
import input.touch.Canvas;
import widgets.Widget;

/**
 * A small text popup beside a view, with a pointer on the side that faces it: the anchor
 * (core.Anchors) says where the popup sits against that view.
 */
public class PopupView extends TextLabel {
    private int anchor = Anchors.RIGHT;

    public PopupView(Widget parent) {
        super(parent);
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        int s = Math.max(3, Math.min(width, height) / 6), cx = left + width / 2, cy = top + height / 2;
        // BELOW puts the tip on the top edge pointing up; ABOVE puts it on the bottom edge
        // pointing down.
        Polygon p = anchor == Anchors.BELOW ? new Polygon(new int[] {cx - s, cx + s, cx}, new int[] {top + s, top + s, top}, 3)
                : anchor == Anchors.ABOVE ? new Polygon(new int[] {cx - s, cx + s, cx}, new int[] {top + height - s, top + height - s, top + height}, 3)
                : new Polygon(new int[] {left + s, left + s, left}, new int[] {cy - s, cy + s, cy}, 3);
        // The triangle is filled straight through the canvas's AWT graphics, in the outline
        // colour.
        c.getGraphics().setColor(core.Colors.OUTLINE.toAwt());
        c.getGraphics().fillPolygon(p);
    }
}
