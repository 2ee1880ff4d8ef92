/*
 * Base of every question kind: a serializable option listener that reports its type code.
 */
package question;

import game.OptionListener;

public abstract class Question implements OptionListener {

    public abstract int getType();
}
