/*
 * Adapts the app's start, pause, resume and close to AppHolder and the screen it currently shows.
 * A subclass supplies the settings, the list view and the screens; initPreferences hands them to
 * the services, and onStart builds the screens. The inBackground flag ties each onResume to a
 * preceding onPause, so a screen that has just been shown is not resumed a second time.
 */
package app.game.view;

import app.catalog.ListView;
import core.Analytics;
import game.Environment;
import game.PlayerSettings;
import game.PreferenceKeys;

/**
 * The host of a game app: it owns the app's settings, builds the game view and its first screen
 * on start, and carries the app's pause and resume to the screen on show. A subclass makes the
 * settings (initPreferences, before start) and the screens (onStart).
 */
public abstract class QuizBaseView {
    /** True once onStart has built the screens. */
    protected boolean ready;
    /** The first screen shown, and the one the app's pause and resume last went to. */
    protected PurchaseTable screen, activeScreen;
    /** The game view: the home screen of the app. */
    protected BaseGameView quizScreen;
    protected final ListView listView;
    /** An exam build (a store review run). */
    protected final boolean exam;
    /**
     * Set by onPause and cleared by onResume.
     */
    private boolean inBackground;

    public QuizBaseView(ListView listView, boolean exam) {
        this.listView = listView;
        this.exam = exam;
    }

    public abstract void onStart();

    /** The app's settings; they exist once initPreferences has run. */
    public abstract PreferenceKeys getPreferenceKeys();

    public abstract ListView getListView();

    /** The level screen. */
    public abstract PurchaseTable getScreen();

    /** Makes the app's settings the ones the services read. */
    public void initPreferences() {
        PreferenceKeys keys = getPreferenceKeys();
        // The services receive the settings only when they are a PlayerSettings; otherwise the
        // services keep what they had.
        if (keys instanceof PlayerSettings) {
            Analytics.instance.setSettings((PlayerSettings) keys);
        }
        // The data manager is the result of getListView, which need not be the listView passed to
        // the constructor.
        AppHolder.instance.setDataManager(getListView());
    }

    /** Forgets the screens of an earlier start and closes what is shown over the screen. */
    protected void resetState() {
        ready = false;
        screen = activeScreen = null;
        quizScreen = null;
        // Clears a pause left over from an earlier run.
        BaseGameView.setPaused(false);
        AppHolder.instance.dismissPopups();
    }

    /** Makes view the app's game view (AppHolder's home screen); its back goes to returnTo. */
    public void attachScreen(BaseGameView view, PurchaseTable returnTo) {
        quizScreen = view;
        // The return screen is set before the view becomes AppHolder's home screen.
        view.setReturnScreen(returnTo);
        AppHolder.instance.setHomeScreen(view);
    }

    /** The app goes to the background: the shown screen pauses and auto-resume waits. */
    public void onPause() {
        BaseGameView.setPaused(true);
        AppHolder.instance.setActive(false);
        inBackground = true;
        // Remembers the screen shown at the moment of pausing.
        activeScreen = AppHolder.instance.getCurrentScreen();
        if (activeScreen != null) {
            activeScreen.onPause();
        }
        // Settings put while playing (bonus due times, ...) are written when the app goes away.
        Environment.getInstance().getPreferences().flush();
    }

    /**
     * The app is closed: the shown screen is left as when another screen is shown (onPause, then
     * onHide, where a game saves), then the app pauses.
     */
    public void onClose() {
        PurchaseTable current = AppHolder.instance.getCurrentScreen();
        if (current != null) {
            // hide(false) skips onRemoved, because the screen is not being left for one on the way
            // back.
            current.hide(false);
        }
        onPause();
    }

    /** The app comes back: the screen paused with it resumes (a screen just opened already has). */
    public void onResume() {
        BaseGameView.setPaused(false);
        AppHolder.instance.setActive(true);
        PurchaseTable current = AppHolder.instance.getCurrentScreen();
        // A screen is resumed only after onStart has built the screens and an onPause came first.
        // A screen shown while the app was in front already got onResume through show.
        if (ready && inBackground && current != null) {
            current.onResume();
        }
        inBackground = false;
        // Updated to the current screen even when no resume was needed.
        activeScreen = current;
    }
}
