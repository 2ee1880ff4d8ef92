/*
 * Single-method callback that is handed the OptionValue that changed.
 */
package game;

/** Told when an option value changes. */
public interface ValueListener {
    void onChanged(OptionValue value);
}
