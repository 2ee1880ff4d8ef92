/*
 * Builds a row of compact buttons from label ids, icons and listeners given in matching order, and
 * keeps one of them styled as chosen. Each button reports its clicks to the group, which restyles
 * the row by label id and then forwards the click to the listener at the same index.
 */
package app.ui;

import app.ui.layout.ButtonRow;
import core.Analytics;
import core.Colors;
import resources.Styles;
import widgets.Button;
import widgets.Widget;

/** Buttons of which one is chosen at a time; a click chooses it and tells its listener. */
public class ChoiceGroup extends ButtonRow implements ClickListener {
    private final int[] labelIds;
    private final ClickListener[] listeners;

    public ChoiceGroup(Widget parent, int[] labelIds, String[] icons, ClickListener[] listeners) {
        super(parent, labelIds.length);
        this.labelIds = labelIds;
        this.listeners = listeners;
        // labelIds sets the button count; icons and listeners must be at least as long, or the
        // indexing fails.
        for (int i = 0; i < labelIds.length; i++) {
            buttons[i].setText(Analytics.instance.getString(labelIds[i]));
            buttons[i].setIcon(icons[i]);
            buttons[i].setListener(this);
            buttons[i].setCompact(true);
        }
    }

    /** Marks the button with this label id as the chosen one. */
    public void select(int labelId) {
        for (int i = 0; i < buttons.length; i++) {
            // Buttons are matched by label id, so two buttons sharing an id would both show as
            // chosen.
            boolean on = labelIds[i] == labelId;
            buttons[i].setStyle(on ? Styles.ACCENT : null);
            buttons[i].setTextColor(on ? Colors.WHITE : Colors.TEXT);
        }
    }

    @Override
    public void onClick(Widget control) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == control) {
                // The choice is styled before the listener runs, so the listener sees the row
                // already updated.
                select(labelIds[i]);
                listeners[i].onClick(control);
            }
        }
    }
}
