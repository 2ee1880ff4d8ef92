/*
 * Holds one boolean preference under the key its OptionEntry binds. isChecked reads it from the
 * shared Preferences on every call, while setChecked and toggle store it, write the file at once
 * and then notify the listener.
 */
package game;

/**
 * A checkbox option: a boolean kept in the settings under the entry's key, false or the given
 * default while unset.
 */
public class CheckboxOption extends OptionValue {
    private final boolean initial;

    public CheckboxOption() {
        this(false);
    }

    public CheckboxOption(boolean initial) {
        this.initial = initial;
    }

    public boolean isChecked() {
        return Environment.getInstance().getPreferences().getBoolean(key, initial);
    }

    /** Stores the value, writes the settings and tells the listener. */
    public void setChecked(boolean checked) {
        Preferences prefs = Environment.getInstance().getPreferences();
        prefs.putBoolean(key, checked);
        prefs.flush();
        changed();
    }

    public void toggle() {
        setChecked(!isChecked());
    }
}
