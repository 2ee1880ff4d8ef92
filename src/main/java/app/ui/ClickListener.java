/*
 * A one-method callback that hands the clicked widget to its handler.
 */
package app.ui;

import widgets.Widget;

/** Told when a control (a button, a choice) is clicked; the control is passed. */
public interface ClickListener {
    void onClick(Widget control);
}
