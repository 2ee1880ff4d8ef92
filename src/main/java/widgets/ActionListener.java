/*
 * Implemented by each command; Button.click calls onAction with an event naming the button.
 */
package widgets;

/**
 * A command: a menu item, a command bar slot or a navigation button runs it when chosen.
 */
public interface ActionListener {
    void onAction(ActionEvent e);
}
