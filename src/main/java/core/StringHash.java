/*
 * Static helpers that turn strings into keys: String hashes, byte-sized language indices, a
 * country lookup by short hash, and slash-joined variant keys.
 */
package core;

/** String keys and hashes used to match languages, entries and pack variants. */
public final class StringHash {
    private StringHash() {
    }

    /** The key's String hash; 0 for null. A two-letter language code gives a value that fits a short. */
    public static int hash(String s) {
        return s == null ? 0 : s.hashCode();
    }

    /**
     * The key of a language code that fits a byte, as question.Answer keeps it: the code's place in
     * the ISO language list (255 for a code not in it).
     */
    public static int languageKey(String code) {
        // indexOf gives -1 for an unknown code, and -1 & 255 is 255. A known code keeps its index
        // only while that index is below 256.
        return java.util.Arrays.asList(java.util.Locale.getISOLanguages()).indexOf(code) & 255;
    }

    /** The country whose ISO code hashes to id (as a short), or null. */
    public static locale.CountryLocale localeOf(short id) {
        // Scans every ISO country code and returns the first one whose hash, cut to 16 bits,
        // equals id. If two codes share those bits, the earlier one in the list wins.
        for (String code : java.util.Locale.getISOCountries())
            if ((short) hash(code) == id)
                return new locale.CountryLocale(code);
        return null;
    }

    /** The level key for a locale, or null when the full level list does not apply. */
    public static String build(String locale, boolean full) {
        return full ? locale : null;
    }

    /** The variant key of an app's level, for example (31, "en", 1) gives "31/en/1". */
    public static String format(int appId, String level, Object variant) {
        return appId + "/" + level + "/" + variant;
    }
}
