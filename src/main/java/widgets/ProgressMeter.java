/*
 * Draws a muted track with an accent fill in proportion to value, centred vertically, and can
 * write the percentage on it. setValue clamps the value, so the fill never runs past the track.
 */
package widgets;

import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.TextStyle;
import resources.Styles;

/** A bar filled to a percentage, with the percentage written on it when showText is set. */
public class ProgressMeter extends Widget {
    private final boolean showText;
    private int value;

    public ProgressMeter(Widget parent, boolean showText) {
        super(parent);
        this.showText = showText;
    }

    /** 0 to 100; values outside are held to the range. */
    public void setValue(int percent) {
        value = Math.max(0, Math.min(100, percent));
    }

    @Override
    public void onDraw(Canvas c) {
        // The bar is a twelfth of the width high, at least 8 and no taller than the view. Example:
        // width 240 gives 20, but a view 10 high limits it to 10.
        int h = Math.min(height, Math.max(8, width / 12)), y = top + (height - h) / 2;
        c.fillRect(left, y, width, h, Styles.MUTED);
        // Integer division rounds the fill down: width 250 at 33 percent fills 82 pixels.
        c.fillRect(left, y, width * value / 100, h, Styles.ACCENT);
        if (showText) {
            TextStyle t = new TextStyle();
            t.setColor(Colors.TEXT);
            // The text is 2/3 of the bar height, never under 8, so it can spill past a thin bar.
            t.setSize(Math.max(8, h * 2 / 3));
            t.setAlign(Align.CENTER);
            t.setVerticalAlign(Align.CENTER);
            c.drawText(value + "%", left + width / 2, y + h / 2, t);
        }
    }
}
