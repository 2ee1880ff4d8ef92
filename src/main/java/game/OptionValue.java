/*
 * Base for option values: keeps the preference key set by bind and one listener, which changed()
 * notifies after a subclass stores a new value.
 */
package game;

/**
 * The value of an option entry. The entry binds it to its preference key; setListener hears of
 * each change the player makes.
 */
public abstract class OptionValue {
    protected String key;
    private ValueListener listener;

    void bind(String key) {
        this.key = key;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    protected void changed() {
        if (listener != null)
            listener.onChanged(this);
    }
}
