/*
 * Single callback through which InputRouter ends the current game.
 */
package common;

/** The game screen's way out of a game: the board view's close and the routed input call it. */
public interface GameEventListener {
    void exitGame();
}
