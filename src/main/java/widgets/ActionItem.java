/*
 * Holds one button-bar command: a string id for its label, an icon path that may be null, and the
 * listener it runs. All fields are final, so an item never changes once made.
 */
package widgets;

/** One command of a button bar: its label id, its icon (or null) and what it runs. */
public class ActionItem {
    public final int labelId;
    public final String icon;
    public final ActionListener action;

    public ActionItem(int labelId, String icon, ActionListener action) {
        this.labelId = labelId;
        this.icon = icon;
        this.action = action;
    }
}
