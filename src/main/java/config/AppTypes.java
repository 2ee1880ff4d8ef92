/*
 * Classifies app ids by comparing them with fixed numbers. Each predicate is a single equality
 * test, so an id outside the family answers false to every check except isSingle.
 */
package config;

/** Which kind of app each app id of the family is (ids as in GameConfig.id). */
public final class AppTypes {
    private AppTypes() {
    }

    /** The hub (33) holds several games. */
    public static boolean isMulti(int id) {
        return id == 33;
    }

    public static boolean isSingle(int id) {
        // Every id other than 33 counts as single, unknown ids included.
        return !isMulti(id);
    }

    /** The base app 27 gives its bonus by app kind instead of by config. */
    public static boolean isSpecialApp(int id) {
        return id == 27;
    }

    /** Apps whose levels are shown as a pack grid (31, 35), a single list (37) or cards (39). */
    public static boolean isGridApp(int id) {
        return id == 31 || id == 35;
    }

    public static boolean isListApp(int id) {
        return id == 37;
    }

    public static boolean isCardApp(int id) {
        return id == 39;
    }

    /** Pack types whose list is a versioned record list read by PackLoader (29). */
    public static boolean hasPackLoader(int id) {
        return id == 29;
    }
}
