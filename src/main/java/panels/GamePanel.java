package panels;

import java.awt.Font;

import app.catalog.AbstractSlotEntry;
import app.catalog.PackCurrency;
import app.catalog.Record;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.game.view.PurchaseTable;
import app.ui.ContentView;
import common.InputRouter;
import core.Analytics;
import core.Colors;
import graphics.Point;
import input.InputListener;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Image;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import widgets.Widget;

/**
 * The game view of a game screen: it fills the screen's content area and shows the open game.
 * Its score bar shows the game's title and icon, the clock, the question count, the coin balance
 * and the advance arrow; the body is the portrait or the landscape layout the screen builds
 * (setLayouts), chosen by the panel's shape, or else the bar over the content view.
 */
public class GamePanel extends Widget {
    private final BaseGameView owner;
    private final ScoreBar bar = new ScoreBar(this);
    private Widget portrait, landscape, body;
    private ContentView contentView;
    private Record game;
    private int gameKey;
    private AbstractSlotEntry nextStep;
    private InputListener advanceListener;
    private String fontName;

    public GamePanel(BaseGameView owner, Widget area) {
        super(area);
        this.owner = owner;
        area.addWidget(this);
        addWidget(bar);
    }

    /** The bar QuizScreen lays out as its scoreBar. */
    public ScoreBar getScoreBar() {
        return bar;
    }

    public void setLayouts(Widget portrait, Widget landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
        onSizeChanged(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        Widget shown = portrait == null ? null : h >= w || landscape == null ? portrait : landscape;
        if (body != shown) {
            removeWidget(body);
            body = shown;
        }
        children.clear();
        if (body != null) {
            addWidget(body);
            body.setPosition(left, top);
            body.setSize(w, h);
        } else {
            int barHeight = Analytics.instance.getDevice().scale(48);
            addWidget(bar);
            bar.setPosition(left, top);
            bar.setSize(w, barHeight);
            if (contentView instanceof Widget) {
                Widget view = (Widget) contentView;
                addWidget(view);
                view.setPosition(left, top + barHeight);
                view.setSize(w, Math.max(0, h - barHeight));
            }
        }
    }

    public void setContentView(ContentView view) {
        contentView = view;
        onSizeChanged(width, height);
    }

    public void setGame(Record record) {
        game = record;
        gameKey = record == null ? 0 : record.getLevel();
        nextStep = null;
        bar.gain = 0;
        AppHolder.instance.repaint();
    }

    public Record getGame() {
        return game;
    }

    /** The saved game of key oldKey was dropped for newKey: the panel no longer shows it. */
    public void replaceGame(int oldKey, int newKey) {
        if (gameKey == oldKey) {
            gameKey = newKey;
            game = null;
            AppHolder.instance.repaint();
        }
    }

    /** The font the player chose for the game (null: the default). */
    public void setFont(String name) {
        fontName = name;
    }

    public void setClockVisible(boolean visible) {
        bar.clockShown = visible;
    }

    public void setTitle(String title) {
        bar.title = title == null ? "" : title;
        AppHolder.instance.repaint();
    }

    /** The game's icon, an image path (null for none). */
    public void setIcon(String path) {
        bar.iconPath = path;
        bar.icon = null;
        AppHolder.instance.repaint();
    }

    /** The question the game goes to next; the bar counts it. */
    public void setNextStep(AbstractSlotEntry step) {
        nextStep = step;
        bar.gain = 0;
        AppHolder.instance.repaint();
    }

    public AbstractSlotEntry getNextStep() {
        return nextStep;
    }

    /** Taps on the advance arrow go to the listener (through InputRouter). */
    public void setAdvanceListener(InputListener l) {
        advanceListener = l;
    }

    public InputListener getAdvanceListener() {
        return advanceListener;
    }

    public void setAdvanceVisible(boolean visible) {
        bar.advanceShown = visible;
    }

    /** Moves on as a tap on the advance arrow does. */
    public void skipAhead() {
        TouchEvent tap = new TouchEvent(bar.advanceX, bar.getY());
        tap.releaseAt(bar.advanceX, bar.getY());
        InputRouter.getInstance().route(this, tap);
    }

    /** Shows the game screen, whose back returns to returnTo. */
    public void startGame(PurchaseTable returnTo) {
        owner.setReturnScreen(returnTo);
        AppHolder.instance.showScreen(owner);
    }

    /** Coins that reached the counter: the bar shows them as a gain until the next question. */
    public void addPoints(int amount) {
        bar.gain += amount;
        AppHolder.instance.repaint();
    }

    private TextStyle textStyle(int size) {
        TextStyle st = new TextStyle() {
            @Override
            public Font getFont() {
                return fontName == null ? super.getFont() : new Font(fontName, Font.BOLD, getTextSize());
            }
        };
        st.setSize(size);
        st.setBold(true);
        st.setColor(Colors.WHITE);
        st.setVerticalAlign(Align.CENTER);
        return st;
    }

    /** Where the coins fly to. */
    public static class Counter extends Widget {
        Counter(Widget parent) {
            super(parent);
        }

        public Point getPosition() {
            return new Point(left, top);
        }
    }

    /**
     * The bar over the game: icon and title on the left; clock, question count, coin balance (and
     * the coins just gained) and the advance arrow on the right.
     */
    public class ScoreBar extends Widget {
        private final Counter counter = new Counter(this);
        String title = "", iconPath;
        Image icon, coin;
        boolean clockShown = true, advanceShown;
        int gain, advanceX;

        ScoreBar(Widget parent) {
            super(parent);
            setBackground(Colors.BLUE);
        }

        public Image getCoinImage() {
            int size = height * 3 / 5;
            if (size > 0 && (coin == null || coin.getHeight() != size)) {
                coin = Analytics.instance.loadImage("shop/coin.png", size, size);
            }
            return coin;
        }

        public Counter getCounter() {
            return counter;
        }

        /** Redraws with the game's new state. */
        public void update() {
            AppHolder.instance.repaint();
        }

        @Override
        public void onSizeChanged(int w, int h) {
            int size = h * 3 / 5;
            advanceX = left + w - h;
            counter.setPosition(advanceX - 4 * h, top + (h - size) / 2);
            counter.setSize(size, size);
        }

        @Override
        public void onDraw(Canvas c) {
            int pad = height / 5, x = left + pad, mid = top + height / 2;
            TextStyle st = textStyle(Math.max(8, height * 2 / 5));
            if (iconPath != null) {
                if (icon == null || icon.getHeight() != height - 2 * pad) {
                    icon = Analytics.instance.loadImage(iconPath, height - 2 * pad, height - 2 * pad);
                }
                c.drawImage(icon, x, top + pad);
                x += height;
            }
            int right = counter.getX() - pad;
            if (clockShown && game != null) {
                int s = game.getStep();
                String clock = String.format("%d:%02d", s / 60, s % 60);
                st.setAlign(Align.RIGHT);
                c.drawText(clock, right, mid, st);
                right -= st.measureText(clock) + pad;
            }
            if (nextStep != null && game != null && game.getMaxValue() > 0) {
                String count = Math.min(game.getCurrent() + 1, game.getMaxValue()) + "/" + game.getMaxValue();
                st.setAlign(Align.RIGHT);
                c.drawText(count, right, mid, st);
                right -= st.measureText(count) + pad;
            }
            st.setAlign(Align.LEFT);
            c.save();
            c.clipRect(x, top, Math.max(0, right - x), height);
            c.drawText(title, x, mid, st);
            c.restore();
            c.drawImage(getCoinImage(), counter.getX(), counter.getY());
            PackCurrency wallet = PackCurrency.getInstance();
            String coins = wallet == null ? "" : wallet.getBalanceText();
            c.drawText(gain > 0 ? coins + " +" + gain : coins, counter.getX() + counter.getWidth() + pad / 2, mid, st);
            if (advanceShown && advanceListener != null) {
                st.setAlign(Align.CENTER);
                c.drawText(">", advanceX + height / 2, mid, st);
            }
        }

        @Override
        public void onTouch(TouchEvent e) {
            if (advanceShown && e.isRelease() && e.getX() >= advanceX) {
                InputRouter.getInstance().route(GamePanel.this, e);
            }
        }
    }
}
