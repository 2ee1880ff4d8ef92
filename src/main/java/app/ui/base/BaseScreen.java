/*
 * Sets up a screen whose content is a single LinearPanel, made in the constructor. addSection
 * appends widgets to it, passing the size and mode through unchanged.
 */
package app.ui.base;

import app.game.view.PurchaseTable;
import layout.LinearPanel;
import widgets.Widget;

/** A screen whose content is sections in a column (vertical) or a row, sized as LinearPanel sizes. */
public class BaseScreen extends app.game.view.BaseScreen {
    private final LinearPanel sections;

    public BaseScreen(PurchaseTable host, boolean vertical) {
        super(null, host);
        sections = new LinearPanel(this, vertical);
        setContent(sections);
    }

    public void addSection(Widget w, int size, int mode) {
        sections.add(w, size, mode);
    }
}
