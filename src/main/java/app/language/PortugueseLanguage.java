/*
 * Describes Portuguese: a 27-letter base alphabet with ç, the accented vowels kept apart in
 * accentedLetters, an uppercase alphabet that places accented capitals next to their base letters,
 * frequency orders, k, w and y as extra characters, and code, ordinal and name key.
 */
package app.language;

import resources.LanguageIds;

public class PortugueseLanguage extends LanguageConfig {

    private static String alphabet = "abcçdefghijklmnopqrstuvwxyz";
    private static String accentedLetters = "áâãéêíóôõú";
    /**
     * Covers the 27 alphabet letters, ç included, with no accented vowels.
     */
    private static char [] frequencyOrder = {
            'a', 'e', 's', 'r', 'i', 'o', 'm',
            'n', 't', 'c', 'd', 'l', 'u', 'p', 'v', 'g', 'b', 'f',
            'h', 'z', 'j', 'q', 'ç', 'x', 'w', 'k', 'y'
    };

    private static char [] extraLetters = {'k', 'w', 'y'};

    public String getAlphabet() {
        return alphabet;
    }

    public String getAccentedLetters()
    {
        return accentedLetters;
    }

    public String getUppercaseAlphabet() {
        return "AÁÃBCÇDEÉÊFGHIÍJKLMNOÓPQRSTUÚVXZ";
    }

    public int getOrdinal() {
        return 13;
    }

    public String getCode() {
        return "pt";
    }

    public char[] getExtraChars() {

        return extraLetters;
    }

    public String getUppercaseFrequencyOrder() {
        return "AOERILCTNSDUMPBGHVFÃÁÇQÓJÉXÍZÔÊÂÚ";
    }

    public int getNameKey() {
        return LanguageIds.PORTUGUESE;
    }
}
