/*
 * A screen with one wrapping text label. setName and setMeaning collect an answer's name and
 * meaning, and update renders them together: the name in bold, the meaning after a blank line.
 */
package app.dialog;

import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import app.ui.TextLabel;
import core.Analytics;
import layout.LinearPanel;

/**
 * The translation of a reviewed answer: a page titled with the answer, showing its name in other
 * languages and what it means. setName starts a new entry; update shows it.
 */
public class TranslationDialog extends BaseScreen {
    private final TextLabel text;
    private String name, meaning;

    private TranslationDialog(PurchaseTable previous) {
        super("Translation", previous);
        LinearPanel panel = new LinearPanel(this, true);
        panel.setPadding(Analytics.instance.getDevice().scale(10));
        text = new TextLabel(panel);
        text.setWrap(true);
        panel.add(text, 100, 1);
        setContent(panel);
    }

    public static TranslationDialog create(PurchaseTable previous) {
        return new TranslationDialog(previous);
    }

    public void setName(String answer, String name) {
        setTitle(answer);
        this.name = name;
        // Clearing the meaning makes a name set without a later setMeaning show alone.
        meaning = null;
    }

    public void setMeaning(String answer, String meaning) {
        // The answer argument is not used; the title stays as setName set it.
        this.meaning = meaning;
    }

    public void update() {
        // Nothing shows until update is called, and a name never set is printed as "null".
        text.setText("<B>" + name + "</B>" + (meaning == null ? "" : "\n\n" + meaning));
    }
}
