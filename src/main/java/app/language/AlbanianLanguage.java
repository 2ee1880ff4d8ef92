/*
 * Albanian settings: its own dictionary alphabet, separate lowercase and uppercase lists in one
 * shared order, ordinal, code, the rare letter w and the layout id.
 */
package app.language;

import resources.LanguageIds;

/** Language config for Albanian */
public class AlbanianLanguage extends LanguageConfig {
    private static int[] defaultThresholds = {500, 1500, 4000, 7000, 10000, 16000, 24000, 32000, 40000};
    private static char[] defaultExtraChars = new char[]{'w'};

    @Override
    public String getAlphabet() {
        // Dictionary order, with ç and ë written directly rather than as escapes.
        return "abcçdeëfghijklmnopqrstuvwxyz";
    }

    @Override
    public int getCount() { return 50; }

    @Override
    public String getLanguageCode() { return "sq"; }

    /**
     * Returns the shared static array itself, not a copy.
     */
    @Override
    public char[] getExtraChars() { return defaultExtraChars; }

    @Override
    public String getLowerAlphabet() {
        // Letter for letter the same order as getUpperAlphabet; keep the two lists in step.
        return "rae\u00ebitsholmkunjpdgbzfvqyc\u00e7xw";
    }

    @Override
    public String getUpperAlphabet() {
        String uppercase = "RAE\u00cbITSHOLMKUNJPDGBZFVQYC\u00c7XW";
        return uppercase;
    }

    @Override
    public int getLayoutType() { return LanguageIds.ALBANIAN; }
}
