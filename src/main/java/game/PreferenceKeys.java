/*
 * Builds key prefixes for settings: a shared static globalPrefix, and a per-save gamePrefix. The
 * gamePrefix is the lowercased save name plus a dot, e.g. "Slot1" gives "slot1.", or empty for a
 * null or empty name. Each instance holds the shared Preferences.
 */
package game;

/**
 * Key prefixes of the settings. Keys shared by every game start with globalPrefix (the same as
 * commonPrefix()); keys of one game's current state start with gamePrefix, made from the save name.
 */
public class PreferenceKeys {
    public static String globalPrefix = "";
    public final String gamePrefix;
    protected final Preferences prefs;

    public PreferenceKeys(String saveName) {
        gamePrefix = saveName == null || saveName.isEmpty() ? "" : saveName.toLowerCase() + ".";
        prefs = Environment.getInstance().getPreferences();
    }

    public static String commonPrefix() {
        return globalPrefix;
    }

    public String getKeyPrefix() {
        return gamePrefix;
    }
}
