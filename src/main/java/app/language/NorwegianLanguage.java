/*
 * Describes Norwegian with a 29-letter alphabet ending æ, ø, å, q and w as extra characters, and
 * its code, ordinal and name key.
 */
package app.language;

import resources.LanguageIds;

public class NorwegianLanguage extends LanguageConfig {

    private static String alphabet = "abcdefghijklmnopqrstuvwxyzæøå";
    /**
     * Same string as the Danish frequencyOrder; the uppercase order below differs from the Danish
     * one, starting E, S, R, K.
     */
    private static String frequencyOrder = "esrntiladgokmufpvbæøhyjcåwzxq";

    private static char [] extraLetters = {'q', 'w'};

    public String getAlphabet() {
        return alphabet;
    }

    public int getOrdinal() {
        return 11;
    }

    public char[] getExtraChars() {

        return extraLetters;
    }

    public String getFrequencyOrder() {

        return frequencyOrder;
    }

    public String getUppercaseFrequencyOrder() {
        return "ESRKLANTIOPGBUDØVFMHJYÅÆ";
    }

    public String getCode() {
        return "no";
    }

    public int getNameKey() {

        return LanguageIds.NORWEGIAN;
    }
}
