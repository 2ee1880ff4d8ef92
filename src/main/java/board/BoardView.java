/*
 * Runs the end-of-level board as a dialog of AppHolder. bind stores the level and its bonus, show
 * starts a five-second timer, and onDraw draws the title, the level's name, its coins and the
 * bonus above three stacked buttons. close is the shared way out: it cancels the timer, dismisses
 * the board and reports whether the board was showing. The timer and Next both end in onTimeout,
 * while Back and the back key end in exitGame. The game button leaves the board open.
 */
package board;

import app.catalog.Record;
import pack.PackRecord;
import app.game.view.AppHolder;
import app.ui.ClickListener;
import common.GameEventListener;
import config.AppState;
import config.AppTypes;
import core.Analytics;
import core.Colors;
import core.RefreshListener;
import core.TimerHandle;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.TextStyle;
import resources.LanguageIds;
import widgets.Button;
import widgets.Widget;

/**
 * The board shown over the game screen when a card app's level is done: the level's title, the
 * coins it earned and its bonus. Next (or the timeout, after five seconds) goes on with the game,
 * the game button offers more coins, and Back leaves the game.
 */
public class BoardView extends Widget implements ClickListener {
    /** The game screen's side: the game button and the timeout. */
    public interface BoardListener {
        void onGameButton();

        void onTimeout();
    }

    /**
     * Milliseconds before the board closes itself.
     */
    private static final int TIMEOUT = 5000;
    private final BoardListener listener;
    private final GameEventListener events;
    private final Button next, more, back;
    private Record game;
    private int bonus;
    /**
     * The pending timeout, null when there is none; cancelTimer and the timer's own callback both
     * clear it, so a finished timer is never cancelled.
     */
    private TimerHandle timer;

    public BoardView(BoardListener listener, Widget parent, GameEventListener events) {
        super(parent);
        this.listener = listener;
        this.events = events;
        next = new Button(this, LanguageIds.NEXT, this);
        more = new Button(this, LanguageIds.WATCH_AD_BUTTON, this);
        back = new Button(this, LanguageIds.BACK, this);
        addWidget(next);
        addWidget(more);
        addWidget(back);
        setBackground(Colors.CREAM);
        setFrame(Colors.OUTLINE);
    }

    /** The board's size; it sits in the middle of the window. */
    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        // Every resize re-centres the board, and setPosition then lays out the buttons in turn.
        setPosition((AppHolder.instance.getWidth() - w) / 2, (AppHolder.instance.getHeight() - h) / 2);
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        // The height is cut into eighths: the top five hold the text and the bottom three the
        // buttons, each inset by a quarter unit, so a height of 400 gives units of 50 and a pad of
        // 12.
        int unit = height / 8, pad = unit / 4;
        Button[] buttons = {next, more, back};
        for (int i = 0; i < 3; i++) {
            // Button i sits (3 - i) units above the bottom, so Next is highest and Back lowest.
            buttons[i].setPosition(x + pad, y + height - (3 - i) * unit);
            buttons[i].setSize(width - 2 * pad, unit - pad);
        }
    }

    /** The level the board shows; bonus is the bonus coins it paid. */
    public void bind(Record game, int bonus) {
        this.game = game;
        this.bonus = bonus;
        // The more-coins button is shown only when the store has a rewarded ad.
        more.setVisible(Analytics.instance.getStore().hasRewardedAd());
    }

    /** Shows the board (placed with AppHolder.showOverlay) and starts the timeout. */
    public void show() {
        // Any timer left from an earlier show is dropped, so only one timeout runs.
        cancelTimer();
        // Only a card app ends its level here; the others end it with the game-over dialog of
        // BaseGameView.finishLevel, which comes with the clock's next tick.
        if (!AppTypes.isCardApp(AppState.current().id)) {
            close();
            return;
        }
        timer = Analytics.instance.postDelayed(new RefreshListener() {
            @Override
            public void onTimer() {
                timer = null;
                // onTimeout fires only if the board was still the visible dialog, so a board
                // already closed some other way does not continue the game a second time.
                if (close()) {
                    listener.onTimeout();
                }
            }
        }, TIMEOUT, true);
        AppHolder.instance.repaint();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Takes the board off the screen; false when it was not shown. */
    private boolean close() {
        cancelTimer();
        boolean shown = AppHolder.instance.getVisibleDialog() == this;
        AppHolder.instance.dismissDialog(this);
        return shown;
    }

    @Override
    public void onClick(Widget control) {
        // The game button leaves both the board and its timer in place.
        if (control == more) {
            listener.onGameButton();
            return;
        }
        close();
        // Next goes on exactly as the timeout does; any other control, that is Back, leaves the
        // game.
        if (control == next) {
            listener.onTimeout();
        } else {
            events.exitGame();
        }
    }

    @Override
    public void onBack() {
        onClick(back);
    }

    @Override
    public void onDraw(Canvas c) {
        TextStyle st = new TextStyle();
        int unit = height / 8;
        st.setColor(Colors.TEXT);
        st.setAlign(Align.CENTER);
        st.setVerticalAlign(Align.CENTER);
        st.setBold(true);
        // The title size is two fifths of a unit, at least 10, so a unit of 50 gives 20; the body
        // text below uses three tenths of a unit, at least 9.
        st.setSize(Math.max(10, unit * 2 / 5));
        int cx = left + width / 2;
        c.drawText(Analytics.instance.getString(LanguageIds.GAME_OVER_SUBTITLE), cx, top + unit / 2, st);
        st.setBold(false);
        st.setSize(Math.max(9, unit * 3 / 10));
        if (game != null) {
            // The pack's cached display name is preferred; the record's title is used when no
            // cache loads.
            PackRecord pack = game.loadCache();
            c.drawText(pack != null ? pack.getDisplayName() : game.getTitle(), cx, top + unit * 3 / 2, st);
            String earned = Analytics.instance.getString(LanguageIds.earned) + ": " + game.getPoints() + " "
                    + Analytics.instance.getString(LanguageIds.coins);
            c.drawText(earned, cx, top + unit * 5 / 2, st);
        }
        // The bonus line is drawn only for a positive bonus, in its own colour.
        if (bonus > 0) {
            st.setColor(new Color(0xFF1E8C3A));
            c.drawText("+" + bonus + " " + Analytics.instance.getString(LanguageIds.coins), cx, top + unit * 7 / 2, st);
        }
        super.onDraw(c);
    }
}
