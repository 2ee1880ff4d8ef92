/*
 * Afrikaans settings: ordinal, code, rare letters, lowercase and uppercase lists, fallback code
 * and layout id. Each override answers every other name of its slot in LanguageConfig, so
 * getFrequencyOrder returns the getLowerAlphabet list and getSpecialLetters the extra characters
 * as a String.
 */
package app.language;

import resources.LanguageIds;

/** Language config for Afrikaans */
public class AfrikaansLanguage extends LanguageConfig {
    private static int[] defaultThresholds = {500, 1000, 2000, 3000, 4000, 8000, 12000, 18000, 30000};
    private static final char[] letterOrder = {
            'e', 'n',      'r', 't',  'a', 'i',
            's', 'o', 'l',  'd',
            'g', 'k', 'p', 'u', 'm',    'h',
            'b', 'c', 'v', 'j', 'f',    'w',
            'z', 'y', 'x', 'q'
    };
    /**
     * Returned without copying.
     */
    private static char[] defaultExtraChars = new char[]{'c','q','x','z'};

    @Override
    public int getCount() { return 37; }

    @Override
    public String getLanguageCode() { return "af"; }

    @Override
    public char[] getExtraChars() { return defaultExtraChars; }

    @Override
    public String getLowerAlphabet() {
        // With no getAlphabet of its own, LanguageConfig.getAlphabet lowers this list first, so
        // both return the same order.
        return "easirontlkgdmupbwvfhjyczxq";
    }

    @Override
    public String getUpperAlphabet() {
        // Contains Ë, which the lowercase list lacks, and leaves out C, Z, X and Q.
        String uppercase = "EARSIONKLTDPMUGBVWYHF\u00cbJ";
        return uppercase;
    }

    @Override
    public String getFallbackLanguage() {
        // Names Dutch as the fallback; LayoutFactory likewise gives "af" the same keyboard as
        // "nl".
        return "nl";
    }

    @Override
    public int getLayoutType() { return LanguageIds.AFRIKAANS; }
}
