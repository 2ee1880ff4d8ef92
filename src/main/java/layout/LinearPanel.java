/*
 * Lays out child widgets end to end along one axis, each filling the panel's cross length minus
 * padding. Any change to a child's size entry, the gap, the padding, stretch or the panel's size
 * runs layout. Layout places the children, then records a key of their visibility and bounds.
 * Paint and touch compare the current key with that record first, and lay out again when something
 * changed behind the panel's back.
 */
package layout;

import java.util.HashMap;

import app.ui.ContentView;
import input.touch.Canvas;
import input.touch.TouchEvent;
import widgets.Widget;

/**
 * Children in a column (vertical) or a row, in the order added. Each child has a size and a mode:
 * mode 1 shares the free length by weight, mode 2 takes that many pixels, and size -2 with mode 2
 * makes a square (as long as the panel is wide, or high, or what the others leave). Hidden
 * children take no room. With stretch set and no sharing child, the last child takes the length
 * left over.
 */
public class LinearPanel extends Widget implements ContentView {
    /**
     * SHARE is the mode value of a weighted child; SQUARE is the size value that makes a square in
     * any other mode.
     */
    private static final int SHARE = 1, SQUARE = -2;

    private final boolean vertical;
    /**
     * Holds {size, mode} per child; every visible child needs an entry, since place reads it
     * without a null check.
     */
    private final HashMap<Widget, int[]> sizes = new HashMap<Widget, int[]>();
    protected int gap, padding;
    private boolean stretch;
    /**
     * Key from visibility() at the last layout; it starts empty, so once a child exists the first
     * checkLayout always lays out.
     */
    private String laidOut = "";

    public LinearPanel(Widget parent, boolean vertical) {
        super(parent);
        this.vertical = vertical;
    }

    public void add(Widget child, int size, int mode) {
        insert(children.size(), child, size, mode);
    }

    public void insert(int index, Widget child, int size, int mode) {
        // Removing first makes re-inserting a child move it instead of listing it twice; the index
        // is then clamped to the shortened list.
        children.remove(child);
        children.add(Math.min(index, children.size()), child);
        setSize(child, size, mode);
    }

    public void remove(Widget child) {
        removeWidget(child);
        sizes.remove(child);
        layout();
    }

    /** Changes the size and mode of a child already added. */
    public void setSize(Widget child, int size, int mode) {
        sizes.put(child, new int[] {size, mode});
        layout();
    }

    public void setStretch(boolean stretch) {
        this.stretch = stretch;
        layout();
    }

    public void setGap(int gap) {
        this.gap = gap;
        layout();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        layout();
    }

    /**
     * Length a child claims before sharing: none for weighted children, the cross length for
     * squares, otherwise its pixel size.
     */
    private int fixedSize(int[] s, int cross) {
        return s[1] == SHARE ? 0 : s[0] == SQUARE ? cross : s[0];
    }

    /** Places the shown children in the panel's bounds. */
    public void layout() {
        place();
        laidOut = visibility();
    }

    /** The children's visibility and bounds; a child shared with another panel may be moved by it. */
    private String visibility() {
        StringBuilder key = new StringBuilder();
        for (Widget w : children) {
            key.append(w.isVisible() ? '1' : '0').append(w.getX()).append(',').append(w.getY()).append(',')
                    .append(w.getWidth()).append(',').append(w.getHeight()).append(';');
        }
        return key.toString();
    }

    protected void place() {
        // First pass over visible children only, totalling claimed length, weight and squares, and
        // keeping the last visible child for stretch.
        int cross = (vertical ? width : height) - 2 * padding, fixed = 0, weights = 0, n = 0, squares = 0;
        Widget last = null;
        for (Widget w : children) {
            if (w.isVisible()) {
                int[] s = sizes.get(w);
                fixed += fixedSize(s, cross);
                weights += s[1] == SHARE ? s[0] : 0;
                squares += s[1] != SHARE && s[0] == SQUARE ? 1 : 0;
                n++;
                last = w;
            }
        }
        // Length left for children after padding and the gaps, one gap fewer than visible
        // children.
        int room = (vertical ? height : width) - 2 * padding - gap * Math.max(0, n - 1);
        // A square is shortened when the other children leave it less room than the panel is wide.
        int side = squares == 0 || fixed <= room ? cross : Math.max(0, cross - (fixed - room + squares - 1) / squares);
        // Takes the squares' lost length back out of the total, so free counts them at their
        // shortened length.
        fixed -= squares * (cross - side);
        // Clamped at zero: when fixed children overflow, weighted children get nothing and later
        // children run past the panel's end.
        int free = Math.max(0, room - fixed);
        int pos = (vertical ? top : left) + padding, shared = 0;
        for (Widget w : children) {
            if (!w.isVisible()) {
                continue;
            }
            int[] s = sizes.get(w);
            int len = fixedSize(s, side);
            if (s[1] == SHARE && weights > 0) {
                // Running totals give the rounding remainder to the later children.
                len = (int) ((long) free * (shared + s[0]) / weights - (long) free * shared / weights);
                shared += s[0];
            } else if (stretch && weights == 0 && w == last) {
                len += free;
            }
            if (vertical) {
                w.setHorizontalBounds(left + padding, left + padding + Math.max(0, cross));
                w.setVerticalBounds(pos, pos + len);
            } else {
                w.setHorizontalBounds(pos, pos + len);
                w.setVerticalBounds(top + padding, top + padding + Math.max(0, cross));
            }
            pos += len + gap;
        }
    }

    /** Lays out again when a child was shown, hidden or moved since the last layout. */
    protected void checkLayout() {
        // Builds the key afresh on every call, so each paint and touch costs one pass over all
        // children.
        if (!visibility().equals(laidOut)) {
            layout();
        }
    }

    /** Children move with the panel, keeping their sizes. */
    @Override
    public void setPosition(int x, int y) {
        // Offsets are taken before super moves the panel; children shift by the same amount
        // without a new layout.
        int dx = x - left, dy = y - top;
        super.setPosition(x, y);
        for (Widget w : children) {
            w.setPosition(w.getX() + dx, w.getY() + dy);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        layout();
    }

    /** A column of pixel-sized children may be longer than the panel; a scroll panel uses this. */
    @Override
    public int getContentHeight() {
        if (!vertical) {
            return height;
        }
        // Weighted children count as zero and squares as the inner width: height 300, padding 10,
        // gap 5 and three 120-pixel children give 20 + 360 + 10 = 390.
        int h = 2 * padding, n = 0;
        for (Widget w : children) {
            if (w.isVisible()) {
                h += fixedSize(sizes.get(w), width - 2 * padding);
                n++;
            }
        }
        return Math.max(height, h + gap * Math.max(0, n - 1));
    }

    @Override
    public void onRefresh() {
        layout();
        refresh();
    }

    @Override
    public void paint(Canvas c) {
        checkLayout();
        super.paint(c);
    }

    @Override
    public void onTouch(TouchEvent e) {
        checkLayout();
        super.onTouch(e);
    }
}
