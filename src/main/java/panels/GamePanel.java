/*
 * Shows one game inside the screen's content area. onSizeChanged keeps exactly one child, the
 * body, chosen from the layouts or the content view, and runs again whenever either of those or
 * the size changes. paintContent draws the body and then a corner box whose count and clock are
 * read from the game record on every paint, so setters that change them only need a repaint. Title
 * and icon are passed to the owning screen. Releases no child consumed, and skipAhead's made-up
 * tap, go to InputRouter with this panel as the source.
 */
package panels;

import java.awt.Font;

import app.catalog.AbstractSlotEntry;
import app.catalog.Record;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.game.view.PurchaseTable;
import app.ui.ContentView;
import common.InputRouter;
import core.Colors;
import input.InputListener;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import widgets.Widget;

/**
 * The game view of a game screen: it fills the screen's content area and shows the open game. Its
 * body is the portrait or the landscape layout the screen builds (setLayouts), chosen by the
 * panel's shape, or else the content view. Over the body's top right corner it shows the game's
 * clock and, once the game has a next question, the question count. The game's title and icon go
 * to the screen's header. A tap that no control of the body used goes to the advance listener.
 */
public class GamePanel extends Widget {
    private static final Color CORNER = new Color(150, 0, 0, 0);
    /**
     * The screen this panel belongs to; the title, the icon, the return screen and the refresh
     * timer are all set through it.
     */
    private final BaseGameView owner;
    private Widget portrait, landscape, body;
    private ContentView contentView;
    private Record game;
    /**
     * The opened record's level, or 0 with no record; replaceGame matches on it.
     */
    private int gameKey;
    /**
     * Non-null turns on the question count; setGame clears it, so each new game hides the count
     * until setNextStep is called.
     */
    private AbstractSlotEntry nextStep;
    private InputListener advanceListener;
    /**
     * The clock starts shown; taps are not routed until setAdvanceVisible(true).
     */
    private boolean clockShown = true, advanceShown;
    private String fontName;

    public GamePanel(BaseGameView owner, Widget area) {
        super(area);
        this.owner = owner;
        // The panel adds itself to the area it was built in, so callers need no addWidget of their
        // own.
        area.addWidget(this);
    }

    public void setLayouts(Widget portrait, Widget landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
        // Lays out again at the current size so the new layout becomes the body at once.
        onSizeChanged(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Without a portrait layout, the content view is used only if it is a Widget, else
        // nothing. Otherwise a square or tall panel, or a missing landscape layout, picks
        // portrait: 480x800 or 480x480 gives portrait, and 800x480 gives landscape.
        Widget shown = portrait == null ? contentView instanceof Widget ? (Widget) contentView : null
                : h >= w || landscape == null ? portrait : landscape;
        // Drops the old body and any other children, so at most one body is ever attached.
        children.clear();
        body = shown;
        if (body != null) {
            addWidget(body);
            body.setPosition(left, top);
            body.setSize(w, h);
        }
    }

    /** True while the panel shows its content view (the pack view). */
    public boolean isOpen() {
        // True only when no layouts are set and the content view, being a Widget, is the body.
        return portrait == null && body != null;
    }

    public void setContentView(ContentView view) {
        contentView = view;
        onSizeChanged(width, height);
    }

    public void setGame(Record record) {
        game = record;
        gameKey = record == null ? 0 : record.getLevel();
        nextStep = null;
        // A game opened while the screen shows runs its clock from now on.
        if (record != null && AppHolder.instance.getCurrentScreen() == owner)
            owner.startRefreshTimer();
        AppHolder.instance.repaint();
    }

    public Record getGame() {
        return game;
    }

    /** The saved game of key oldKey was dropped for newKey: the panel no longer shows it. */
    public void replaceGame(int oldKey, int newKey) {
        // A later game under another key is left alone; with game null, paintContent draws no
        // corner box.
        if (gameKey == oldKey) {
            gameKey = newKey;
            game = null;
            AppHolder.instance.repaint();
        }
    }

    /** The font the player chose for the game's texts (null: the default). */
    public void setFont(String name) {
        // Read at paint time; nothing repaints here, so the font shows on the next repaint.
        fontName = name;
    }

    public void setClockVisible(boolean visible) {
        clockShown = visible;
    }

    public void setTitle(String title) {
        owner.setTitle(title);
    }

    /** The game's icon, an image path (null for none); the header shows it before the title. */
    public void setIcon(String path) {
        // The icon path goes to the owner's subtitle.
        owner.setSubtitle(path);
    }

    /** The question the game goes to next; the corner counts it. */
    public void setNextStep(AbstractSlotEntry step) {
        nextStep = step;
        AppHolder.instance.repaint();
    }

    public void setAdvanceListener(InputListener l) {
        advanceListener = l;
    }

    public InputListener getAdvanceListener() {
        return advanceListener;
    }

    /** Whether taps on the panel advance the game. */
    public void setAdvanceVisible(boolean visible) {
        advanceShown = visible;
    }

    /** Moves on as a tap on the panel does. */
    public void skipAhead() {
        // A press and release at the panel's centre, routed just as onTouch routes a release;
        // advanceShown is not checked here.
        TouchEvent tap = new TouchEvent(left + width / 2, top + height / 2);
        tap.releaseAt(left + width / 2, top + height / 2);
        InputRouter.getInstance().route(this, tap);
    }

    /** Shows the game screen, whose back returns to returnTo. */
    public void startGame(PurchaseTable returnTo) {
        owner.setReturnScreen(returnTo);
        AppHolder.instance.showScreen(owner);
    }

    /** Redraws the clock and the question count. */
    public void update() {
        AppHolder.instance.repaint();
    }

    @Override
    public void onTouch(TouchEvent e) {
        // Children see the event first, so a control that consumes the tap keeps it from advancing
        // the game.
        super.onTouch(e);
        if (advanceShown && e.isRelease() && !e.isConsumed()) {
            InputRouter.getInstance().route(this, e);
        }
    }

    @Override
    public void paintContent(Canvas c) {
        super.paintContent(c);
        if (game == null || width <= 0) {
            return;
        }
        String text = "";
        if (nextStep != null && game.getMaxValue() > 0) {
            // Shows the next question's number, capped at the maximum: current 4 of 10 gives
            // "5/10", and current 10 of 10 gives "10/10".
            text = Math.min(game.getCurrent() + 1, game.getMaxValue()) + "/" + game.getMaxValue();
        }
        if (clockShown) {
            int s = game.getStep();
            // The step is taken as seconds: 125 gives "2:05", and after a count the text becomes
            // "5/10  2:05".
            text += (text.isEmpty() ? "" : "  ") + String.format("%d:%02d", s / 60, s % 60);
        }
        if (!text.isEmpty()) {
            TextStyle st = new TextStyle() {
                @Override
                public Font getFont() {
                    // Builds the chosen font at the style's size when it is asked for, so the size
                    // set below applies to it.
                    return fontName == null ? super.getFont() : new Font(fontName, Font.PLAIN, getTextSize());
                }
            };
            // Scales with the shorter side, never below 9: a 600x900 panel gives 20.
            st.setSize(Math.max(9, Math.min(width, height) / 30));
            st.setColor(Colors.WHITE);
            st.setAlign(Align.RIGHT);
            st.setVerticalAlign(Align.TOP);
            // At size 21, pad is 7, and the box is the text width plus 14 wide and the line height
            // plus 7 high.
            int pad = st.getTextSize() / 3, w = st.measureText(text) + 2 * pad, h = st.getLineHeight() + pad;
            // The box sits flush in the body's top right corner; the text is right-aligned one pad
            // in from that edge.
            c.fillRect(left + width - w, top, w, h, CORNER);
            c.drawText(text, left + width - pad, top + pad / 2, st);
        }
    }
}
