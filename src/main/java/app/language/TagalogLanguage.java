/*
 * Tagalog settings: ordinal, code, extra characters, lowercase and uppercase lists and layout id.
 * With no getAlphabet of its own, LanguageConfig.getAlphabet lowers getLowerAlphabet, so both give
 * the same 26-letter order.
 */
package app.language;

import resources.LanguageIds;

/** Language config for Tagalog */
public class TagalogLanguage extends LanguageConfig {
    private static int[] defaultThresholds = {500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};
    /**
     * Returned without copying, so any change a caller makes persists for later calls.
     */
    private static char[] defaultExtraChars = new char[]{'c','f','j','q','v','x','z'};

    @Override
    public int getCount() { return 34; }

    @Override
    public String getLanguageCode() { return "tl"; }

    /**
     * The other names of this slot, such as getSpecialLetters, get a String built from this array,
     * "cfjqvxz".
     */
    @Override
    public char[] getExtraChars() { return defaultExtraChars; }

    @Override
    public String getLowerAlphabet() {
        // Holds all 26 Latin letters, while the uppercase list holds only 19.
        return "aingltsoukmpbydrhewcjvxfqz";
    }

    @Override
    public String getUpperAlphabet() {
        String uppercase = "ANIOLSTGKUEPBRYMDHW";
        return uppercase;
    }

    @Override
    public int getLayoutType() { return LanguageIds.TAGALOG; }
}
