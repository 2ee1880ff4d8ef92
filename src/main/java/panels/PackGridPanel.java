/*
 * Draws the level list as a grid of tiles through HighScoreScreen's open, cellHeight and drawCell.
 * Each tile holds a square picture, loaded once for each path and size, with the name and the
 * progress text clipped below it. Tiles for levels that are not available are shaded over the
 * picture. The column count passed to open grows by one unless the zoomed view is on.
 */
package panels;

import app.catalog.QuizPack;
import app.game.files.HighScoreScreen;
import app.game.view.BaseGameView;
import core.Analytics;
import core.Colors;
import game.PlayerSettings;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.Image;
import input.touch.TextStyle;
import pack.PackRecord;

import java.util.HashMap;

/**
 * The level screen as a grid of tiles: each level's picture with its name and progress under it.
 * A level not on this device yet is shaded. Without the zoomed pack view (the default), one column more.
 */
public class PackGridPanel extends HighScoreScreen {
    /**
     * Overlay drawn on the picture area of levels that are not available.
     */
    private static final Color SHADE = new Color(120, 0, 0, 0);
    private final PlayerSettings settings;
    /**
     * Keyed by the image path followed by the side, so "p" at side 120 is cached as "p120";
     * entries are kept for the panel's life.
     */
    private final HashMap<String, Image> pictures = new HashMap<String, Image>();

    public PackGridPanel(BaseGameView view, PlayerSettings settings, String packType) {
        super(view, "DisplayGrid", packType);
        this.settings = settings;
    }

    @Override
    public void open(int columns, boolean back, boolean reload) {
        // A caller asking for 3 columns gets 3 with the zoomed view on and 4 with it off.
        super.open(settings.packZoomView() ? columns : columns + 1, back, reload);
    }

    @Override
    protected int cellHeight(int w) {
        // Tiles are taller than wide: a width of 160 gives 200.
        return w * 5 / 4;
    }

    @Override
    protected void drawCell(Canvas c, PackRecord level, int x, int y, int w, int h) {
        // With w 160: pad is 10 and the picture side is 140.
        int pad = w / 16, side = w - 2 * pad;
        c.fillRect(x + pad / 2, y + pad / 2, w - pad, h - pad, Colors.CREAM);
        if (level instanceof QuizPack) {
            // Tiles wider than 200 pixels of picture use variant 1, smaller ones use variant 2.
            String path = ((QuizPack) level).buildImagePath(side > 200 ? 1 : 2);
            // Loads on a miss only, at the exact side, so a new tile width loads a new entry.
            if (!pictures.containsKey(path + side)) {
                pictures.put(path + side, Analytics.instance.loadImage(path, side, side));
            }
            c.fillRect(x + pad, y + pad, side, side, Colors.ICE);
            c.drawImage(pictures.get(path + side), x + pad, y + pad);
        } else {
            c.fillRect(x + pad, y + pad, side, side, Colors.ICE);
        }
        TextStyle st = new TextStyle();
        st.setColor(Colors.TEXT);
        st.setAlign(Align.CENTER);
        st.setVerticalAlign(Align.CENTER);
        st.setSize(Math.max(9, w / 11));
        int below = y + pad + side, mid = x + w / 2;
        c.save();
        // The clip keeps a long name or progress text inside the strip under the picture; restore
        // ends it before the shade.
        c.clipRect(x + pad, below, side, h - side - pad);
        // With h 200, side 140 and pad 10, the strip is 50 high: the name is centred 16 below it
        // and the progress 37 below it.
        c.drawText(level.getDisplayName(), mid, below + (h - side - pad) / 3, st);
        st.setSize(Math.max(8, w / 14));
        c.drawText(progressText(level), mid, below + (h - side - pad) * 3 / 4, st);
        c.restore();
        // Drawn last so the shade covers the picture.
        if (!level.isAvailable()) {
            c.fillRect(x + pad, y + pad, side, side, SHADE);
        }
    }
}
