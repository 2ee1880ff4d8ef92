/*
 * Builds a row of compact buttons from parallel arrays of label ids, icons and actions, and turns
 * single commands on or off; ButtonRow makes one button per label id.
 */
package panels;

import app.ui.layout.ButtonRow;
import core.Analytics;
import widgets.ActionListener;
import widgets.Button;
import widgets.Widget;

/**
 * A bar of command slots (label, icon and action at the same index). Only the enabled commands
 * show; they share the bar's width.
 */
public class CommandBar extends ButtonRow {
    public CommandBar(Widget parent, int[] labelIds, String[] icons, ActionListener[] actions) {
        super(parent, labelIds.length);
        // icons and actions must be at least as long as labelIds.
        for (int i = 0; i < labelIds.length; i++) {
            buttons[i].setText(Analytics.instance.getString(labelIds[i]));
            buttons[i].setIcon(icons[i]);
            buttons[i].setAction(actions[i]);
            buttons[i].setCompact(true);
        }
    }

    public void setEnabled(int slot, boolean enabled) {
        buttons[slot].setEnabled(enabled);
        // Disabled commands are also hidden, so countVisible equals the number of commands left
        // enabled through this method.
        buttons[slot].setVisible(enabled);
    }

    public int countVisible() {
        int n = 0;
        for (Button b : buttons) {
            n += b.isVisible() ? 1 : 0;
        }
        return n;
    }
}
