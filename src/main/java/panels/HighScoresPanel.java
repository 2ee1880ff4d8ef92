/*
 * Draws the ranking of one difficulty, read fresh from the home screen's game state on every draw
 * and every touch. A top row holds the mode number between arrows, and below it comes one striped
 * row per slot. rowHeight fits the top row and every slot into the panel's height, and only as
 * many rows are drawn as fit. Taps on the top row step the mode, which setMode clamps, and then
 * repaint.
 */
package panels;

import app.catalog.Ranking;
import app.catalog.Slot;
import app.catalog.TimeFormat;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.ui.ContentView;
import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import widgets.Widget;

/**
 * The best times of one difficulty (the mode), fastest first, each with the day it was made;
 * the arrows of the top row step through the difficulties.
 */
public class HighScoresPanel extends Widget implements ContentView {
    /**
     * Kept 0-based; the top row shows it plus one.
     */
    private int mode;

    public HighScoresPanel(Widget page, int mode) {
        super(page);
        setMode(mode);
    }

    /** Shows the difficulty's ranking (0..9); a game without one shows the first. */
    public void setMode(int mode) {
        // Clamping makes the arrows stop at both ends: a left tap at 0 stays at 0.
        this.mode = Math.max(0, Math.min(app.catalog.HighScores.DIFFICULTIES - 1, mode));
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onRefresh() {
        AppHolder.instance.repaint();
    }

    private Ranking ranking() {
        // Casts the home screen to BaseGameView and reads its current ranking each time, so
        // nothing here is cached.
        return ((BaseGameView) AppHolder.instance.getHomeScreen()).getGameState().getHighScores().getRanking(mode);
    }

    /** The top row and a row for each slot share the height. */
    private int rowHeight() {
        // Panel height split over slots plus the top row, capped at the device unit and never
        // below 16: a height of 440 with 10 slots gives 40.
        return Math.max(16, Math.min(height / (ranking().getSlots().length + 1), Analytics.instance.getDevice().unit()));
    }

    @Override
    public void onDraw(Canvas c) {
        int rh = rowHeight();
        TextStyle st = new TextStyle();
        st.setSize(rh / 2);
        st.setColor(Colors.TEXT);
        st.setVerticalAlign(Align.CENTER);
        st.setAlign(Align.CENTER);
        st.setBold(true);
        c.drawText("<   " + (mode + 1) + "   >", left + width / 2, top + rh / 2, st);
        st.setBold(false);
        Ranking ranking = ranking();
        // Row i covers (i+1)*rh to (i+2)*rh, so the loop ends before any row would pass the bottom
        // edge.
        for (int i = 0; i < ranking.getSlots().length && (i + 2) * rh <= height; i++) {
            Slot slot = ranking.getSlot(i);
            int y = top + (i + 1) * rh + rh / 2;
            // Stripes every other row, starting with the first.
            if (i % 2 == 0)
                c.fillRect(left, y - rh / 2, width, rh, Colors.ICE);
            st.setAlign(Align.RIGHT);
            // The alignment stays RIGHT from here on, so the number, the time and the day all end
            // at 1/6, 1/2 and 9/10 of the width.
            c.drawText((i + 1) + ".", left + width / 6, y, st);
            // An empty slot shows only its number.
            if (slot != null) {
                c.drawText(TimeFormat.formatDuration(slot.score, false), left + width / 2, y, st);
                c.drawText(slot.stamp.toString(), left + width * 9 / 10, y, st);
            }
        }
    }

    @Override
    public void onTouch(TouchEvent e) {
        if (e.isTap() && e.getY() < top + rowHeight()) {
            // The left half of the top row steps down and the right half steps up.
            setMode(mode + (e.getX() < left + width / 2 ? -1 : 1));
            onRefresh();
        }
    }
}
