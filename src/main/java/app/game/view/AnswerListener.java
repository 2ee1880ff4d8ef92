/*
 * Callback that a screen implements to react when a question has been answered.
 */
package app.game.view;

public interface AnswerListener {
    public void onAnswer();
}
