/*
 * Carries the widget that ran a command to its ActionListener; Button.click passes itself as the
 * source.
 */
package widgets;

/** The choice of a command; source is the button or menu that ran it, or null. */
public class ActionEvent {
    public final Widget source;

    public ActionEvent(Widget source) {
        this.source = source;
    }
}
