/*
 * Keeps a list of listeners without duplicates, and pushes a language change to all of them after
 * storing it in AppState. It also reads the JVM default locale for formats.
 */
package core;

import java.util.ArrayList;
import java.util.Locale;

/** The system locale (date and number formats), and the views to tell when it or the offers change. */
public class LocaleManager {
    private final ArrayList<LocaleListener> listeners = new ArrayList<LocaleListener>();

    public synchronized void addListener(LocaleListener listener) {
        // Adding the same listener twice keeps one entry, so it is told only once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** The player chose another language for the game: it becomes AppState.language and the views are told. */
    public void setLanguage(String code) {
        config.AppState.language = code;
        // Iterates over a copy, so a listener that registers another listener during the callback
        // does not disturb the loop.
        for (LocaleListener l : new ArrayList<LocaleListener>(listeners)) {
            // The same value as Languages.indexOf(code).
            l.onLanguageChanged(StringHash.hash(code));
        }
    }

    /** The locale in use, e.g. "en_US". */
    public String getLocale() {
        return Locale.getDefault().toString();
    }
}
