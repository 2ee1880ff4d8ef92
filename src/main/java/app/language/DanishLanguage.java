/*
 * Describes Danish with a fixed 29-letter alphabet ending æ, ø, å, a frequency order of the same
 * 29 letters, q and w as extra characters, and its code, ordinal and name key.
 */
package app.language;

import resources.LanguageIds;

public class DanishLanguage extends LanguageConfig {

    private static final String [] sectionTitles = {
            "Udtale", "Oversættelser"
    };
    private static String alphabet = "abcdefghijklmnopqrstuvwxyzæøå";
    private static String frequencyOrder = "esrntiladgokmufpvbæøhyjcåwzxq";

    private static char [] extraLetters = {'q', 'w'};

    public String getAlphabet() {
        return alphabet;
    }

    public int getOrdinal() {
        return 8;
    }

    public char[] getExtraChars() {

        return extraLetters;
    }

    public String getFrequencyOrder() {

        return frequencyOrder;
    }

    public String getUppercaseFrequencyOrder() {
        // Shorter than the lowercase order: it contains no C, Q, W, X or Z.
        return "ERSLANKTIDOGBUPMVHFØÆJYÅ";
    }

    public String getCode() {
        return "da";
    }

    public int getNameKey() {

        return LanguageIds.DANISH;
    }
}
