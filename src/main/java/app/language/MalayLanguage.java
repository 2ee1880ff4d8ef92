/*
 * Gives Malay its code "ms", ordinal 47, name key and an uppercase frequency order, and names "id"
 * as its fallback.
 */
package app.language;

import resources.LanguageIds;

/**
 * Malay config. Its fallback is "id", which the registry builds as IndonesianLanguage.
 */
public class MalayLanguage extends LanguageConfig {

    private static int [] thresholds = {500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};
    /**
     * Lists all 26 letters a to z, most frequent first, beginning a, n, e, i.
     */
    private static final char [] frequencyOrder  = {'a', 'n', 'e', 'i', 'r', 'u', 'k', 'g', 't', 's', 'l', 'p', 'b', 'm', 'o', 'd', 'h', 'j', 'c', 'y', 'w', 'v', 'f', 'z', 'x', 'q'};

    public int getOrdinal() {
        return 47;
    }

    public String getCode() {
        return "ms";
    }

    public String getUppercaseFrequencyOrder() {
        return "ANEIRUKGTSLPBMODHJCYWVFZX";
    }

    public String getFallbackCode() {
        return "id";
    }

    public int getNameKey() {

        return LanguageIds.MALAY;
    }
}
