/*
 * A single shared registry on top of LanguageRegistry; configFor and getConfig both call its
 * getLanguage under the registry's lock, and setLanguage stores the result as the current
 * language.
 */
package app.language;

/**
 * The language registry of the running game, with the current language: the config for a code,
 * alias resolved and cached, and the language the keyboard and new games use.
 */
public class LayoutRegistry extends LanguageRegistry {
    private static final LayoutRegistry instance = new LayoutRegistry();
    /**
     * Volatile so getDefaultLayout sees the latest setLanguage from any thread without a lock.
     */
    private volatile LanguageConfig current;

    public static LayoutRegistry instance() {
        return instance;
    }

    public static LayoutRegistry getInstance() {
        return instance;
    }

    /** The config for a code or its alias; null for a code no config has. */
    public synchronized LanguageConfig configFor(String code) {
        return getLanguage(code);
    }

    public LanguageConfig getConfig(String code) {
        return configFor(code);
    }

    public LanguageConfig current() {
        return current;
    }

    /** Makes the code's language current; an unknown code leaves the current one. */
    public void setLanguage(String code) {
        LanguageConfig config = configFor(code);
        // setLanguage itself holds no lock; when two calls race, the last assignment stays.
        if (config != null)
            current = config;
    }

    /** The current language's code, or null before any is set. */
    public static String getDefaultLayout() {
        // Read once into a local so the null check and getCode use one config even if another
        // thread switches it.
        LanguageConfig config = instance.current;
        return config == null ? null : config.getCode();
    }
}
