/*
 * A one-button dialog that can be closed without the button; setQuestion shows the given
 * question's label as its text, or no text when the question is null.
 */
package app.game.files;

import dialogs.Dialog;
import question.TextQuestion;
import resources.LanguageIds;
import widgets.Widget;

/**
 * The note of a clue picture (its credit), opened from the mark on the clue board.
 */
public class HintDialog extends Dialog {
    public HintDialog(Widget owner) {
        super(owner, 1, false, false, null);
        setButton(0, LanguageIds.DONE);
        setCloseable(true);
    }

    public void setQuestion(TextQuestion question) {
        setText(question == null ? "" : question.getLabel());
    }
}
