/*
 * Decides for each block of the view whether the clue picture under it is still hidden, using the
 * mode, the digits and the value of the Tag set as selection. onDraw loads the image once after a
 * payload or size change and draws it stretched to the view. It then covers every block whose
 * centre lies in an unopened part. digitAt is public and static and takes view-relative points,
 * like the ones the listener gets for a tap.
 */
package widget;

import core.Analytics;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.Image;
import input.touch.TouchEvent;
import puzzle.DigitModes;
import puzzle.Interactive;
import tagging.Tag;
import widgets.Widget;

/**
 * The clue grid: the clue's picture (the payload, an image file's bytes) under a cover. With a
 * selection, the parts of the picture the player has not opened yet stay covered: in a digit mode
 * the picture has four parts (digits 0 to 3) shaped by the mode, in any other mode one part,
 * opened by the first move. Without a selection the whole picture shows. A tap goes to the
 * listener.
 */
public class GridView extends Widget {
    /**
     * The view is split into 32 blocks across; the block side is reused downward, so the blocks
     * are square.
     */
    private static final int BLOCKS = 32;
    private static final Color COVER = new Color(0xFF5A6E8C);
    private Interactive listener;
    private Tag selection;
    private Object payload;
    private Image image;
    private boolean loaded;

    public GridView(Widget parent) {
        super(parent);
    }

    public void setListener(Interactive l) {
        listener = l;
    }

    public void setSelection(Tag s) {
        selection = s;
    }

    public Tag getSelection() {
        return selection;
    }

    public void setPayload(Object p) {
        payload = p;
        loaded = false;
    }

    /**
     * The part (0 to 3) of a w x h picture that the point x, y falls in, by mode: 2 quarters,
     * 3 rows, 4 columns, 5 frames from the edge in, 7 triangles (top, right, bottom, left),
     * 8 and 9 diagonal bands, 10 rings from the centre out.
     */
    public static int digitAt(int mode, int x, int y, int w, int h) {
        // Zero sizes count as 1 and points are clamped inside the picture, so any input gives a
        // part from 0 to 3.
        w = Math.max(1, w);
        h = Math.max(1, h);
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        switch (mode) {
        // Example: in a 100 by 100 picture, x 70 and y 20 give 1 + 2 * 0 = part 1, the top right
        // quarter.
        case 2: return (x * 2 / w) + 2 * (y * 2 / h);
        case 3: return y * 4 / h;
        case 4: return x * 4 / w;
        // The distance to the nearest edge is measured in eighths of the side, and everything from
        // the fourth eighth inward is part 3.
        case 5: return Math.min(3, Math.min(Math.min(x, w - 1 - x) * 8 / w, Math.min(y, h - 1 - y) * 8 / h));
        case 7: {
            double u = (double) x / w - .5, v = (double) y / h - .5;
            // Whichever of the horizontal and vertical offsets from the centre is larger picks the
            // triangle; ties go to the top or bottom.
            return Math.abs(v) >= Math.abs(u) ? (v < 0 ? 0 : 2) : (u > 0 ? 1 : 3);
        }
        // This sums x/w and y/h in halves. Example: a 10 by 10 picture at 9, 9 gives (90 + 90) * 2
        // / 100 = part 3.
        case 8: return Math.min(3, (x * h + y * w) * 2 / (w * h));
        case 9: return Math.min(3, (x * h + (h - 1 - y) * w) * 2 / (w * h));
        default: {
            double u = (double) x / w - .5, v = (double) y / h - .5;
            // Distance from the centre in picture-relative units picks the ring; anything past the
            // third ring is part 3.
            return Math.min(3, (int) (Math.sqrt(u * u + v * v) * 4 / .708));
        }
        }
    }

    private boolean covered(int px, int py) {
        if (selection == null)
            return false;
        if (!DigitModes.isDigitMode(selection.getMode()))
            return selection.getValue() > 0;
        return !selection.contains(digitAt(selection.getMode(), px, py, width, height));
    }

    @Override
    public void onDraw(Canvas c) {
        // loaded is set even when there is no payload or the load fails, so nothing is retried on
        // every draw.
        if (!loaded)
            image = payload == null ? null : Analytics.instance.loadImage(payload, width, height);
        loaded = true;
        if (image != null) {
            c.drawImage(image, left, top, width, height);
        }
        // Example: a width of 320 gives 10-pixel blocks; widths under 32 fall back to 1-pixel
        // blocks.
        int step = Math.max(1, width / BLOCKS);
        for (int y = 0; y < height; y += step)
            for (int x = 0; x < width; x += step)
                if (covered(x + step / 2, y + step / 2))
                    c.fillRect(left + x, top + y, Math.min(step, width - x), Math.min(step, height - y), COVER);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        loaded = false;
    }

    @Override
    public void onTouch(TouchEvent e) {
        // Taps are passed relative to the view's top-left corner.
        if (e.isTap() && listener != null && contains(e.getX(), e.getY()))
            listener.onCellSelected(this, e.getX() - left, e.getY() - top);
    }
}
