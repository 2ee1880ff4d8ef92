/*
 * Turns wrapping on at construction so that long text breaks into lines inside the label;
 * everything else comes from TextLabel.
 */
package widget;

import app.ui.TextLabel;
import widgets.Widget;

/**
 * A message in place of a clue picture: wrapped text in the view's square.
 */
public class MessageView extends TextLabel {
    public MessageView(Widget parent) {
        super(parent);
        setWrap(true);
    }
}
