/*
 * Lazily creates one Environment for getInstance from the app.home system property, and on first
 * request the Preferences loaded from preferences.properties in that folder. Both getters are
 * synchronized, so concurrent first calls build only one of each.
 */
package game;

import java.io.File;

/** The data home (-Dapp.home, default "data") and the preferences kept in it. */
public class Environment {
    private static Environment instance;
    private final File home;
    private Preferences preferences;

    public Environment(File home) {
        this.home = home;
    }

    public static synchronized Environment getInstance() {
        if (instance == null) instance = new Environment(new File(System.getProperty("app.home", "data")));
        return instance;
    }

    public synchronized Preferences getPreferences() {
        if (preferences == null) preferences = new Preferences(new File(home, "preferences.properties"));
        return preferences;
    }
}
