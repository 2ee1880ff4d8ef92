/*
 * Builds a ButtonRow with one button for each item and gives each button the item's label text,
 * icon and action, matched by index.
 */
package panels;

import java.util.ArrayList;

import app.ui.layout.ButtonRow;
import core.Analytics;
import widgets.ActionItem;
import widgets.Button;
import widgets.Widget;

/** A row of navigation buttons, one per action item, in the order given. */
public class NavBar extends ButtonRow {
    public NavBar(Widget parent, ArrayList<ActionItem> items) {
        super(parent, items.size());
        for (int i = 0; i < items.size(); i++) {
            ActionItem item = items.get(i);
            // The label id is looked up as text through Analytics when the bar is built.
            buttons[i].setText(Analytics.instance.getString(item.labelId));
            buttons[i].setIcon(item.icon);
            buttons[i].setAction(item.action);
        }
    }

    /** Round buttons instead of rectangles. */
    public void setCircular(boolean circular) {
        for (Button b : buttons) {
            // Applies to every button at once.
            b.setRound(circular);
        }
    }
}
