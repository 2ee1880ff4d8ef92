/*
 * Callback pair registered with LocaleManager; setLanguage calls onLanguageChanged with
 * StringHash.hash of the new code.
 */
package core;

/** Told by the LocaleManager when the locale or the app's offers may have changed. */
public interface LocaleListener {
    void onPromoCheck();

    /** The game's language changed; the index is the new language's id (its code's hash). */
    void onLanguageChanged(int newLanguageIndex);
}
