/*
 * Holds one shared router that the game screen and its listener register with. route passes a
 * touch only to the advance listener of the panel the registered screen currently shows. exitGame
 * passes the call to the registered listener. Both do nothing until the matching register call has
 * been made.
 */
package common;

import app.game.view.BaseGameView;
import input.touch.TouchEvent;
import panels.GamePanel;
import resources.LanguageIds;

/**
 * Routes the game's input that no widget keeps: taps on a game panel's advance arrow go to the
 * panel's advance listener, and a board's close goes to the game screen's exitGame. The game
 * screen registers itself when it builds its views; helpTopic and tipsTopic are the texts the
 * help page shows for Help and Tips.
 */
public class InputRouter {
    public static final int helpTopic = LanguageIds.HELP_TEXT;
    public static final int tipsTopic = LanguageIds.TIPS_TEXT;
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final InputRouter instance = new InputRouter();

    /**
     * Only the last registered screen and listener are kept; registering again replaces the
     * earlier one.
     */
    private BaseGameView screen;
    private GameEventListener events;

    public static InputRouter getInstance() {
        return instance;
    }

    public void register(BaseGameView screen) {
        this.screen = screen;
    }

    public void registerEvents(GameEventListener listener) {
        events = listener;
    }

    /** A tap on the panel's advance arrow, for the listener of the registered screen's panel. */
    public void route(GamePanel panel, TouchEvent e) {
        // Identity check: a tap is dropped when the panel is not the screen's current game view,
        // or when it has no advance listener.
        if (screen != null && screen.getGameView() == panel && panel.getAdvanceListener() != null) {
            panel.getAdvanceListener().onInput(e);
        }
    }

    /** Leaves the game of the registered screen. */
    public void exitGame() {
        if (events != null) {
            events.exitGame();
        }
    }
}
