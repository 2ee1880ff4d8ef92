/*
 * Mutable description of one app of the family. The constructor sets the id, key and title, and
 * callers write the other fields directly. AppState keeps a list of these and looks them up by id
 * or key. baseAppId starts equal to id, so a config is its own base until a caller changes it.
 * quiz() builds a fresh object on each call, so changes to one quiz config never reach another.
 */
package config;

/**
 * What one app (or pack type) of the family is: its id and two-letter code, its pack list and
 * storage, and the features its screens offer. quiz() gives the word quiz (app 31, "QZ").
 */
public class GameConfig {
    /** App id: 29 UC, 31 QZ, 33 AA (the hub), 35 WC, 37 HM, 39 KQ. */
    public int id;
    /** Two-letter code, used as the key of the app's lists, files and settings. */
    public String key;
    public String title;
    /** The app this one is built on; 27 turns the bonus off. */
    public int baseAppId;
    public boolean premium;
    public boolean highPrices;
    public boolean isMenu;
    public boolean multiGame;
    public boolean extraOption;
    public boolean canStartNew = true;
    /** Shown inside the hub; a standalone app's game view brings itself up when a game loads. */
    public boolean embedded;
    public boolean nameShown = true;
    public boolean flagged;
    public boolean prefixed;
    public boolean bonusEnabled = true;
    public int dailyBonus = 50;
    public int startBonus = 100;
    public int adReward = 25;
    /** Initial coin balance. */
    public int defaultEncoding = 50;
    /** Above 0 raises a test failure on start. */
    public int testMode;
    /**
     * Read as a whole by Features.isEnabled.
     */
    public int features;
    /** Keyboard mode: 1 keeps the accented letters of cs, hu and pl off the letter rows. */
    public int mode;
    public boolean hasPackList = true;
    public boolean hasGenericPackList;
    public boolean usePublicStorage;
    public boolean groupsByTens;
    /** Column layout of the pack list file. */
    public pack.PackFormat format = pack.PackFormat.FULL;
    public boolean loggingEnabled;
    /**
     * Tags default to empty strings, so they are never null unless a caller sets null.
     */
    public String primaryTag = "";
    public String secondaryTag = "";
    /** Server identity: the player's id (empty until known) and this installation's id. */
    public String userId = "";
    public String deviceId = "";

    public GameConfig(int id, String key, String title) {
        this.id = id;
        // A config is its own base by default; the bonus rule for base 27 applies only when a
        // caller sets it.
        this.baseAppId = id;
        this.key = key;
        this.title = title;
    }

    /** The word quiz: app 31, code "QZ". */
    public static GameConfig quiz() {
        GameConfig quiz = new GameConfig(31, "QZ", "Word Quiz");
        // Packs of levels, a coin wallet and the level screen (AppTypes: a grid).
        quiz.multiGame = true;
        return quiz;
    }

    /** This app's page on the server, named by its key; null when the server has no pages. */
    public String lookup(setup.Server server, boolean debug) {
        // server must not be null. Only whether it has a base is checked, and the page name is the
        // lowercase key, e.g. "QZ" gives "qz".
        return server.base == null ? null : key.toLowerCase();
    }

    public boolean isHub() {
        // The same test as AppTypes.isMulti, applied to this config's id.
        return id == 33;
    }

    public boolean hasPrefix() {
        return prefixed;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public boolean isNameShown() {
        return nameShown;
    }
}
