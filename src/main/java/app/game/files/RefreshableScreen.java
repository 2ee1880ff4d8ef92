/*
 * Declares only the refresh callback; implementations keep their own state.
 */
package app.game.files;

/**
 * A level screen that shows the progress of its levels; the quiz refreshes it when a level ends.
 */
public interface RefreshableScreen {
    void refresh();
}
