/*
 * Draws the coin and the wallet balance centred in the bar through the inner Counter, which the
 * bar adds as its child and keeps at its own position and size. addPoints stores a signed amount
 * and the time; Counter.onDraw checks that time on each draw and shows the amount beside the
 * balance only within 1500 ms.
 */
package app.game.view;

import app.catalog.PackCurrency;
import core.Analytics;
import core.Colors;
import graphics.Point;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Image;
import input.touch.TextStyle;
import widgets.Widget;

/**
 * The bar with the player's coins: a coin and the wallet balance (its counter), where the coins of
 * an answer fly to; the coins just added show beside it for a moment.
 */
public class ScoreBar extends Widget {
    private final Counter counter = new Counter(this);
    private Image coin;
    private int added;
    private long addedAt;

    public ScoreBar(Widget parent) {
        super(parent);
        addWidget(counter);
    }

    /** The coin the counter shows; null until the bar has a size. */
    public Image getCoinImage() {
        // The coin side is three fifths of the height, at least 1; a height of 50 gives 30. The
        // image is cached and reloaded only when this size changes.
        int s = Math.max(1, height * 3 / 5);
        if (height > 0 && (coin == null || coin.getWidth() != s))
            coin = Analytics.instance.loadImage("shop/coin.png", s, s);
        return coin;
    }

    public Counter getCounter() {
        return counter;
    }

    /** Shows +count beside the balance for a second and a half. */
    public void addPoints(int count) {
        added = count;
        addedAt = System.currentTimeMillis();
        // The amount is hidden by onDraw's time check, so it goes at the first redraw after 1500
        // ms.
        AppHolder.instance.repaint();
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        counter.setPosition(left, top);
        counter.setSize(w, h);
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        counter.setPosition(x, y);
    }

    /** The coin and the balance, centred in the bar. */
    public class Counter extends Widget {
        Counter(Widget parent) {
            super(parent);
        }

        private int coinLeft(int textWidth) {
            // Centres the coin, a gap of a fifth of the height, and the text: width 300, height 50
            // and text width 60 give left + (300 - 30 - 10 - 60) / 2 = left + 100.
            return left + (width - height * 3 / 5 - height / 5 - textWidth) / 2;
        }

        private TextStyle style() {
            TextStyle st = new TextStyle();
            st.setSize(Math.max(10, height / 2));
            st.setBold(true);
            st.setColor(Colors.TEXT);
            st.setVerticalAlign(Align.CENTER);
            return st;
        }

        private String text() {
            return PackCurrency.getInstance() == null ? "0" : PackCurrency.getInstance().getBalanceText();
        }

        /** The centre of the coin. */
        public Point getPosition() {
            return new Point(coinLeft(style().measureText(text())) + height * 3 / 10, top + height / 2);
        }

        @Override
        public void onDraw(Canvas c) {
            TextStyle st = style();
            String text = text();
            int x = coinLeft(st.measureText(text)), s = height * 3 / 5;
            c.drawImage(getCoinImage(), x, top + (height - s) / 2);
            c.drawText(text, x + s + height / 5, top + height / 2, st);
            // Zero is never shown; a negative amount keeps its own minus sign, and the amount
            // starts three tenths of the height past the end of the balance.
            if (added != 0 && System.currentTimeMillis() - addedAt < 1500) {
                st.setColor(added > 0 ? Colors.CORRECT : Colors.WRONG);
                c.drawText((added > 0 ? "+" : "") + added, x + s + height / 2 + st.measureText(text), top + height / 2, st);
            }
        }
    }
}
