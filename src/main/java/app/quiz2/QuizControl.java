package app.quiz2;

import app.game.view.PurchaseTable;

/**
 * Callbacks implemented by {@link QuizScreen}.
 */
public interface QuizControl {
    /**
     * Shows the review panel, which returns to the given screen afterwards.
     *
     * @param screen the screen to return to, or null for the quiz screen
     */
    void showScreen(PurchaseTable screen, boolean animate);
    /**
     * False while the point animation runs; the implementation then defers a panel reset until it
     * ends.
     */
    boolean isNavigationAllowed();
    int getAnswerState();
}
