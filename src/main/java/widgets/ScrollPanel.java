/*
 * Shows one content widget clipped to the panel's bounds and draws it shifted up by scrollY, which
 * scrollTo keeps between zero and how far the content overflows. Touch input moves the offset. A
 * press records startScroll. Each move sets the offset from the drag distance and takes a velocity
 * in pixels per millisecond from the last two samples. A release either forwards a tap, shifted
 * into content coordinates, or keeps or drops that velocity depending on the mode. Each onDraw
 * spends some of the remaining velocity, damps it and asks for another repaint until it dies out
 * or the offset stops at an end.
 */
package widgets;

import app.game.view.AppHolder;
import input.touch.Canvas;
import input.touch.Image;
import input.touch.TouchEvent;

/**
 * Shows a content widget through its bounds and scrolls it up and down by dragging. The content
 * keeps the panel's bounds and draws shifted by the scroll offset; its getContentHeight sets how
 * far it scrolls. A tap reaches the content at content coordinates. Scroll mode 1 lets a drag
 * fling on after release. The background image is tiled, columns tiles across, and scrolls with
 * the content.
 */
public class ScrollPanel extends Widget {
    private Widget content;
    private String backgroundPath;
    /**
     * The background image scaled to one column's width; null when there is no image or it failed
     * to load.
     */
    private Image tile;
    /**
     * Set true before the load is tried, so a failed load is not retried every frame; it is
     * cleared only by setBackground, setColumns or a resize.
     */
    private boolean tileLoaded;
    /**
     * startScroll is the offset at the press; lastY and lastTime are the previous touch sample,
     * and lastTime is also the previous fling frame.
     */
    private int columns = 1, mode, scrollY, startScroll, lastY;
    private long lastTime;
    /**
     * Pixels per millisecond; positive values raise scrollY. Because it is computed as lastY minus
     * the new y, a finger moving up gives a positive value.
     */
    private double velocity;

    public ScrollPanel(Widget parent) {
        super(parent);
    }

    public void setContent(Widget content) {
        this.content = content;
        // The content always gets exactly the panel's bounds; only its getContentHeight says how
        // far it overflows.
        content.setPosition(left, top);
        content.setSize(width, height);
        resetScroll();
    }

    public void setBackground(String imagePath) {
        backgroundPath = imagePath;
        tileLoaded = false;
    }

    public void setColumns(int columns) {
        // Kept at one or more so the tile width width / columns never divides by zero.
        this.columns = Math.max(1, columns);
        tileLoaded = false;
    }

    public void setScrollMode(int mode) {
        this.mode = mode;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void scrollTo(int y) {
        // Example: content 1000 tall in a 400-tall panel gives the range 0..600; content shorter
        // than the panel gives max 0, so it never scrolls.
        int max = content == null ? 0 : Math.max(0, content.getContentHeight() - height);
        scrollY = Math.max(0, Math.min(max, y));
    }

    /** Brings the offset back into range, e.g. after the content got shorter. */
    public void clampScroll() {
        scrollTo(scrollY);
    }

    public void resetScroll() {
        stopFling();
        scrollY = 0;
    }

    public void stopFling() {
        velocity = 0;
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        if (content != null) {
            content.setPosition(x, y);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        // The tile width is derived from the panel width, so the tile is scaled again on the next
        // draw.
        tileLoaded = false;
        if (content != null) {
            content.setSize(w, h);
            // A new height can lower the maximum offset, so the current offset is pulled back into
            // range.
            clampScroll();
        }
    }

    @Override
    public void refresh() {
        if (content != null) {
            content.refresh();
        }
    }

    @Override
    public void onDraw(Canvas c) {
        if (velocity != 0) {
            // dt is capped at 50 ms so a long gap between frames does not make the content jump.
            // Example: velocity 2 and dt 16 move the offset 32 px, then the velocity becomes 2 ×
            // 0.997^16 ≈ 1.905.
            long now = System.currentTimeMillis(), dt = Math.min(50, now - lastTime);
            int before = scrollY;
            lastTime = now;
            scrollTo(scrollY + (int) Math.round(velocity * dt));
            velocity *= Math.pow(0.997, dt);
            // The fling stops below 0.05 px/ms, or when time passed and the offset did not change,
            // as happens when it is pinned at either end.
            if (Math.abs(velocity) < 0.05 || (dt > 0 && scrollY == before)) {
                velocity = 0;
            } else {
                // Keeps frames coming while the fling runs.
                AppHolder.instance.repaint();
            }
        }
        // save and restore bracket the clip and the translate, so neither affects what is drawn
        // after the panel.
        c.save();
        c.clipRect(left, top, width, height);
        if (backgroundPath != null && width > 0) {
            if (!tileLoaded) {
                tileLoaded = true;
                Image raw = Image.load(backgroundPath, 0, 0);
                // Example: width 480 and 3 columns give tw 160, and a 320×200 image becomes
                // 160×100.
                int tw = Math.max(1, width / columns);
                tile = raw == null ? null : raw.scaled(tw, Math.max(1, raw.getHeight() * tw / raw.getWidth()));
            }
            if (tile != null) {
                // Starting at top - scrollY % tileHeight makes the tiles move with the content.
                // Example: scrollY 250 with 100-px tiles starts at top - 50. Rows repeat until the
                // panel's bottom edge; overflow on the right is cut by the clip.
                for (int y = top - scrollY % tile.getHeight(); y < top + height; y += tile.getHeight()) {
                    for (int x = left; x < left + width; x += tile.getWidth()) {
                        c.drawImage(tile, x, y);
                    }
                }
            }
        }
        if (content != null) {
            // Applied after the background, which has already used its own offset; the content
            // paints at its own top, shifted up.
            c.translate(0, -scrollY);
            content.paint(c);
        }
        c.restore();
    }

    @Override
    public void onTouch(TouchEvent e) {
        long now = System.currentTimeMillis();
        if (e.isPress()) {
            stopFling();
            // Moves are measured against the offset at the press, not accumulated step by step.
            startScroll = scrollY;
        } else if (e.isMove()) {
            // Example: a finger 30 px above where it pressed puts the offset 30 px past
            // startScroll.
            scrollTo(startScroll + e.getStartY() - e.getY());
            // Example: lastY 500, y 490, 10 ms apart gives 1 px/ms. The max(1, …) guards against
            // two events in the same millisecond.
            velocity = (double) (lastY - e.getY()) / Math.max(1, now - lastTime);
        } else if (e.isRelease()) {
            if (e.isTap()) {
                stopFling();
                if (content != null) {
                    // The same gesture, moved down by the scroll offset.
                    TouchEvent t = new TouchEvent(e.getStartX(), e.getStartY() + scrollY);
                    // Only y is shifted; x is the same in both coordinate spaces.
                    t.moveTo(e.getPreviousX(), e.getPreviousY() + scrollY);
                    t.releaseAt(e.getX(), e.getY() + scrollY);
                    content.onTouch(t);
                }
            } else if (mode != 1) {
                stopFling();
            }
        }
        // Every event updates the sample, so the first move's velocity is measured from the press
        // point.
        lastY = e.getY();
        lastTime = now;
        AppHolder.instance.repaint();
    }
}
