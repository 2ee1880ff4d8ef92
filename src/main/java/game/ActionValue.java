/*
 * An OptionValue whose subclasses supply the shown text and the action run when it is chosen.
 */
package game;

/** An option that runs an action when chosen; getText is the text shown beside its label. */
public abstract class ActionValue extends OptionValue {
    public abstract String getText();

    public abstract void activate();
}
