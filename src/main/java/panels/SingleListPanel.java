/*
 * Draws the level list as one column of fixed-height rows through HighScoreScreen's open,
 * cellHeight and drawCell. Each row shows the name on the left, clipped so that it stops before
 * the right-aligned progress text, over a divider line.
 */
package panels;

import app.game.files.HighScoreScreen;
import app.game.view.BaseGameView;
import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.TextStyle;
import pack.PackRecord;

/** The level screen as one list: a row per level with its name and, on the right, its progress. */
public class SingleListPanel extends HighScoreScreen {
    public SingleListPanel(BaseGameView view, String packType) {
        super(view, "DisplayList", packType);
    }

    /** A list always has one column. */
    @Override
    public void open(int columns, boolean back, boolean reload) {
        super.open(1, back, reload);
    }

    @Override
    protected int cellHeight(int w) {
        // Every row is 56 units high, scaled for the device and not by width.
        return Analytics.instance.getDevice().scale(56);
    }

    @Override
    protected void drawCell(Canvas c, PackRecord level, int x, int y, int w, int h) {
        // Leaves the bottom pixel for the divider drawn next; rows for levels that are not
        // available get the other fill.
        c.fillRect(x, y, w, h - 1, level.isAvailable() ? Colors.CREAM : Colors.ICE);
        c.fillRect(x, y + h - 1, w, 1, Colors.DIVIDER);
        TextStyle st = new TextStyle();
        st.setColor(Colors.TEXT);
        st.setVerticalAlign(Align.CENTER);
        // 2/5 of the row height, never below 9: a height of 56 gives 22.
        st.setSize(Math.max(9, h * 2 / 5));
        String progress = progressText(level);
        // Right is where the name must stop. With x 0, w 400, h 56 and a progress text 40 wide:
        // pad 14, right 332, and a clip 318 wide.
        int pad = h / 4, right = x + w - pad - st.measureText(progress) - pad;
        c.save();
        // Max keeps the clip width from going negative when the progress text fills the row.
        c.clipRect(x + pad, y, Math.max(0, right - x - pad), h);
        c.drawText(level.getDisplayName(), x + pad, y + h / 2, st);
        c.restore();
        st.setAlign(Align.RIGHT);
        c.drawText(progress, x + w - pad, y + h / 2, st);
    }
}
