/*
 * Resolves alternative language codes to the registry's codes through a fixed table, built once in
 * the singleton's constructor.
 */
package app.common;

import java.util.HashMap;

/**
 * Other codes for the languages the registry knows: the legacy codes Java still reports and the
 * codes of close variants. No target is itself an alias, so resolving never loops.
 */
public class LanguageAliases {
    private static final LanguageAliases instance = new LanguageAliases();
    private final HashMap<String, String> aliases = new HashMap<>();

    private LanguageAliases() {
        // The array is read in pairs, alias then target, so its length must stay even.
        String[] pairs = {"iw", "he", "in", "id", "nb", "no", "nn", "no", "fil", "tl", "sr-latn", "sh", "zh-cn", "zh", "zh-tw", "zh", "pt-br", "pt", "en-us", "en", "en-gb", "en"};
        for (int i = 0; i < pairs.length; i += 2)
            aliases.put(pairs[i], pairs[i + 1]);
    }

    public static LanguageAliases getInstance() {
        return instance;
    }

    /** The code an alias stands for, or the code itself when it is no alias. */
    public String resolveCode(String code) {
        // Lookup ignores case and treats '_' like '-', so "zh_CN" gives "zh". An unknown code
        // comes back exactly as given, not lowercased, and a null code throws
        // NullPointerException.
        String to = aliases.get(code.toLowerCase().replace('_', '-'));
        return to == null ? code : to;
    }
}
