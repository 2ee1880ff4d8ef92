/*
 * Holds the app's global state as statics: a list of GameConfig entries with one of them active,
 * plus the language, region and switches that screens read. current() returns null until addConfig
 * has run. The first config added becomes active, and setActive or setScreenId switch it later.
 * List access and the active pointer are guarded by the class lock. The singleton instance carries
 * only the finished flag and the licence query.
 */
package config;

import core.StringHash;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The running app's state: the configs of the app family (the current one first), the language,
 * and the switches that the screens read.
 */
public class AppState {
    /** App stores with their own terms pages. */
    public enum Store { GOOGLE, AMAZON, NONE }

    private static final AppState instance = new AppState();
    private static final ArrayList<GameConfig> configs = new ArrayList<GameConfig>();
    /**
     * Null until the first addConfig.
     */
    private static GameConfig active;

    /** Language of the questions and texts, and the language variant (1: US dates). */
    public static String language = "en";
    public static int variant;
    /**
     * Read once at class load from the JVM default locale; a locale with only a language gives an
     * empty country here.
     */
    public static String region = Locale.getDefault().getCountry();
    /**
     * An empty region falls back to "US".
     */
    public static String defaultCountryCode = region.isEmpty() ? "US" : region;
    /**
     * Computed once at class load; later changes to defaultCountryCode do not update it.
     */
    public static int defaultCountry = StringHash.hash(defaultCountryCode);
    /** Entry key of the visible quiz pack entry, and its hash. */
    public static String currentKey = language;
    /**
     * Fixed at class load from the initial key; code that changes currentKey must set this hash
     * too, or the two disagree.
     */
    public static int currentKeyHash = StringHash.hash(currentKey);
    /** Game mode of the current level (0: the pack's own). */
    public static int gameMode;
    public static selection.SelectedItem questionMode;
    public static String version = "1.0";
    public static int build = 1;
    public static Store store = Store.NONE;
    /** Named overrides, e.g. "pack_list" (pack list file name) and "packs_builtin" ("all"). */
    public static HashMap<String, String> settings = new HashMap<String, String>();
    public static String DEFAULT_TITLE = "Quiz";
    public static String DEFAULT_SUBTITLE = "";
    public static int DEFAULT_KIND;
    public static String defaultName = "en";
    public static int defaultIndex;
    public static int colorScheme;

    /**
     * Boolean.getBoolean is true only when the system property app.debug equals "true", ignoring
     * case.
     */
    public static boolean debug = Boolean.getBoolean("app.debug");
    /** The licence is checked at every start; settings are reset unless it is verified. */
    public static boolean licenseCheck = true;
    public static boolean testMode;
    public static boolean staging;
    /** Where the app's pages are (setting app.pageServer); the update prompt links there. */
    public static setup.Server server = new setup.Server(System.getProperty("app.pageServer"));
    public static boolean consentSupported;
    public static boolean newStyleUi = true;
    public static boolean coinsEnabled = true;
    public static boolean tiersEnabled = true;
    public static boolean revealHintEnabled = true;
    public static boolean advanceMode;
    public static boolean autoLoad = true;
    public static boolean largeScreen;
    public static boolean useFixedFlavor;
    public static boolean checkFinishedGames;

    /** Set once the app is closing. */
    public boolean finished;

    public static AppState getInstance() {
        return instance;
    }

    /** Adds a config; the first one added becomes the current one. */
    public static synchronized void addConfig(GameConfig config) {
        configs.add(config);
        // Later adds never replace the active config, and a config with a repeated id or key is
        // still appended to the list.
        if (active == null) active = config;
    }

    public static synchronized GameConfig current() {
        return active;
    }

    public static synchronized void setActive(GameConfig config) {
        active = config;
    }

    /** The config with this app id, or null. */
    public static synchronized GameConfig configAt(int id) {
        // Returns the first match in insertion order, so of two configs with the same id the
        // earlier one wins.
        for (GameConfig c : configs) {
            if (c.id == id) return c;
        }
        return null;
    }

    /** The config with this code, or null. */
    public static synchronized GameConfig getConfig(String key) {
        for (GameConfig c : configs) {
            // A null key argument matches nothing, since equals(null) is false.
            if (c.key.equals(key)) return c;
        }
        return null;
    }

    /** Makes the app with this id the current one. */
    public static void setScreenId(int id) {
        // An unknown id leaves the current config unchanged.
        GameConfig c = configAt(id);
        if (c != null) setActive(c);
    }

    /** The licence is verified by the licence service (a stand-in that always refuses). */
    public boolean isVerified() {
        // Asks core.Licence on every call; nothing is cached here.
        return core.Licence.isVerified();
    }

    /** Applies colorScheme: the screen and panel backgrounds of the scheme. */
    public static void applyColorScheme() {
        // Must be called after colorScheme changes, because setting the field alone leaves the
        // backgrounds as they were.
        core.Colors.applyScheme(colorScheme);
    }
}
