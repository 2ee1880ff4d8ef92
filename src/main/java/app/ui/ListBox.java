/*
 * Keeps a list of items and a parallel cache of loaded images, which is filled lazily while
 * drawing. Any change to the items or to the size empties the cache, so the next draw loads every
 * image again at the current row size.
 */
package app.ui;

import java.util.ArrayList;

import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Image;
import input.touch.TextStyle;
import widgets.Widget;

/**
 * Items shown one under the other, each in an equal share of the height: a picture where the
 * item is one (Analytics.loadImage), else its text.
 */
public class ListBox extends Widget {
    private final ArrayList<Object> items = new ArrayList<Object>();
    private final ArrayList<Image> images = new ArrayList<Image>();

    public ListBox(Widget parent) {
        super(parent);
    }

    public void addItem(Object item) {
        items.add(item);
        // Clearing the whole cache keeps the images aligned by index with the items.
        images.clear();
    }

    public void clear() {
        items.clear();
        images.clear();
    }

    /** Pictures are loaded again at the new size. */
    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        images.clear();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (items.isEmpty()) {
            return;
        }
        // Rows split the height evenly, and the picture side is 90 percent of the smaller of the
        // width and the row height. For example, width 200 and height 300 with 3 items give rows
        // of 100 and a side of 90.
        int rowH = height / items.size(), side = Math.min(width, rowH) * 9 / 10;
        TextStyle t = new TextStyle();
        t.setColor(Colors.TEXT);
        t.setSize(Analytics.instance.getDevice().textSize(2));
        t.setAlign(Align.CENTER);
        t.setVerticalAlign(Align.CENTER);
        for (int i = 0; i < items.size(); i++) {
            // The cache grows by one entry per row on the first draw; a null entry (side 0, or no
            // image) makes that row fall back to its text.
            if (images.size() <= i) {
                images.add(side > 0 ? Analytics.instance.loadImage(items.get(i), side, side) : null);
            }
            int y = top + i * rowH;
            if (images.get(i) != null) {
                c.drawImage(images.get(i), left + (width - side) / 2, y + (rowH - side) / 2);
            } else if (items.get(i) != null) {
                c.drawText(String.valueOf(items.get(i)), left + width / 2, y + rowH / 2, t);
            }
        }
    }
}
