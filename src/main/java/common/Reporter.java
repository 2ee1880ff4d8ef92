/*
 * Callback that pushes the player's progress to the log on demand.
 */
package common;

/** Reports the player's progress to the event log (the game screen reports its saved level). */
public interface Reporter {
    void saveProgress();
}
