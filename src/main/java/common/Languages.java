/*
 * Maps numeric language ids back to LanguageInfo by hashing every ISO 639 code the JDK knows, and
 * maps codes forward to ids.
 */
package common;

import java.util.Locale;

import config.AppState;
import core.StringHash;

/** The languages packs can be played in, found by id; each is played in the player's country. */
public final class Languages {
    private Languages() {
    }

    /** The language with this id; an id no language has (0: none given) gives the player's language. */
    public static LanguageInfo get(int id) {
        // A linear scan that hashes each code; the first code whose hash equals id wins, so a hash
        // shared by two codes resolves to the earlier one.
        for (String code : Locale.getISOLanguages()) {
            if (StringHash.hash(code) == id) {
                return new LanguageInfo(code, AppState.region);
            }
        }
        return new LanguageInfo(AppState.language, AppState.region);
    }

    /** The id of a language code: the value a pack session reports for its language. */
    public static int indexOf(String code) {
        // The same hash as LanguageInfo.id, so indexOf(info.code) equals info.id.
        return StringHash.hash(code);
    }
}
