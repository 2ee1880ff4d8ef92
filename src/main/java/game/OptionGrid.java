/*
 * Draws its options as equal tiles, left to right and top to bottom, and maps taps back to the
 * same tiles. Both use tileWidth and tileHeight, so layout and hit-testing agree. Selection state
 * is not kept here: each draw asks the linked MultiSelectSetting, and a tap calls its toggle.
 * Pictures are loaded lazily in onDraw at the current picture size.
 */
package game;

import java.util.ArrayList;

import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.Image;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import widgets.Widget;

/**
 * A grid of options, each a picture with its label under it; columns across, rows the number of
 * rows the height shows (the rest scrolls), scale the size of the labels. A tap turns the option
 * on or off in the setting the grid belongs to (MultiSelectSetting); options that are off are
 * greyed.
 */
public class OptionGrid extends Widget {
    private static final Color SHADE = new Color(150, 255, 255, 255);
    /**
     * Each entry is {labelId, code}; images holds the picture names at the same indexes.
     */
    private final ArrayList<int[]> options = new ArrayList<int[]>();
    private final ArrayList<String> images = new ArrayList<String>();
    /**
     * Pictures loaded for the last size; rebuilt when their count or width changes.
     */
    private Image[] pictures;
    private int columns = 1, rows = 1;
    private double scale = 1;
    private MultiSelectSetting setting;

    public OptionGrid() {
        super(null);
    }

    /** An option: its label (a string id), the code the setting keeps, its picture. */
    public void addOption(int labelId, int code, String image) {
        options.add(new int[] {labelId, code});
        images.add(image);
    }

    public void setColumnCount(int columns) {
        this.columns = Math.max(1, columns);
    }

    public void setRowCount(int rows) {
        this.rows = Math.max(1, rows);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    void setSetting(MultiSelectSetting setting) {
        this.setting = setting;
    }

    public int getOptionCount() {
        return options.size();
    }

    public int getCode(int index) {
        return options.get(index)[1];
    }

    private int tileWidth() {
        return Math.max(1, width / columns);
    }

    private int tileHeight() {
        return Math.max(1, height / rows);
    }

    @Override
    public int getContentHeight() {
        // Rows rounded up, times tile height; e.g. 7 options in 3 columns give 3 rows.
        return (options.size() + columns - 1) / columns * tileHeight();
    }

    @Override
    public void onDraw(Canvas c) {
        int tw = tileWidth(), th = tileHeight(), pad = Math.max(2, tw / 20);
        // Label size is the smaller of a sixth of the tile height and 16 scaled; e.g. tw 200, th
        // 240 and scale 1 give pad 10, textSize 16 and a picture of 180 by 194.
        int textSize = Math.min(th / 6, (int) Math.round(16 * scale));
        int picW = tw - 2 * pad, picH = th - 3 * pad - textSize;
        // Only the first picture's width is checked, since all pictures load at the same size.
        if (pictures == null || pictures.length != images.size() || (pictures.length > 0 && pictures[0] != null && pictures[0].getWidth() != picW)) {
            pictures = new Image[images.size()];
            for (int i = 0; i < pictures.length; i++)
                pictures[i] = Analytics.instance.loadImage(images.get(i), picW, Math.max(1, picH));
        }
        TextStyle st = Analytics.instance.newPaint();
        st.setSize(Math.max(8, textSize));
        st.setColor(Colors.TEXT);
        st.setAlign(Align.CENTER);
        st.setVerticalAlign(Align.TOP);
        for (int i = 0; i < options.size(); i++) {
            int x = left + i % columns * tw, y = top + i / columns * th;
            boolean on = setting != null && setting.isSelected(getCode(i));
            c.fillRect(x + pad / 2, y + pad / 2, tw - pad, th - pad, on ? Colors.BLUE : Colors.DIVIDER);
            c.drawImage(pictures[i], x + pad, y + pad);
            if (!on)
                c.fillRect(x + pad, y + pad, picW, picH, SHADE);
            st.setColor(on ? Colors.WHITE : Colors.TEXT);
            c.drawText(Analytics.instance.getString(options.get(i)[0]), x + tw / 2, y + th - pad - textSize, st);
        }
    }

    /** A tap turns the option under it on or off. */
    @Override
    public void onTouch(TouchEvent e) {
        // The index is row times columns plus column; checking col < columns keeps a tap right of
        // the last column from landing in the next row.
        int col = (e.getX() - left) / tileWidth(), i = (e.getY() - top) / tileHeight() * columns + col;
        if (e.isTap() && setting != null && col < columns && i >= 0 && i < options.size()) {
            setting.toggle(getCode(i));
        }
    }
}
