/*
 * Declares what a board may call on the screen that hosts it; the host supplies the difficulty and
 * carries out restart and undo.
 */
package app.quiz2;

/**
 * What the boards ask of the quiz screen that holds them: the level's difficulty (hint prices)
 * and the letter board's restart and undo buttons.
 */
public interface PackBonusSource {
    int getDifficulty();

    /** Starts the current answer again; clear puts back every letter not fixed by a hint. */
    void restart(Object item, boolean clear);

    /** Takes back the last letter placed; false when there was none. */
    boolean undoLastMove();
}
