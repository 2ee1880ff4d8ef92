/*
 * Gives the player's language code by reading it from the shared application state.
 */
package language;

import config.AppState;

/** The language the player plays in. */
public final class Language {
    private Language() {
    }

    /** Its code, e.g. "en". */
    public static String getCode() {
        return AppState.language;
    }
}
