/*
 * Describes Czech: a 41-letter accented alphabet, letter frequency orders, q and w as special
 * letters, and a code, ordinal and name key for LanguageConfig. When the shared static flag
 * LanguageConfig.useDefaultAlphabet is set, getAlphabet defers to the base class and
 * getFrequencyOrder switches to its ASCII-only list, so the two change together.
 */
package app.language;

import resources.LanguageIds;

public class CzechLanguage extends LanguageConfig {

    private static final String [] sectionTitles = {
            "výslovnost", "dělení", "předchozí/následující", "etymologie", "překlady"
    };

    private static String alphabet = "aábcčdďeéěfghiíjklmnňoópqrřsštťuúůvwxyýzž";
    private static String frequencyOrder = "oenavltimírupskdhcázjyřýěšébčžůgfňúxťóďwq";

    /**
     * Equals frequencyOrder with every accented letter removed and the rest kept in order, e.g.
     * "oenavltimír…" becomes "oenavltimr…"; edit both together.
     */
    private static String asciiFrequencyOrder = "oenavltimrupskdhczjybgfxwq";

  private static byte [] frequencyOrderBytes = {
            111, 101, 110, 97, 118, 108, 116,
            105, 109, (byte)237, 114, 117, 112, 115, 107, 100, 104,
            99, (byte)225, 122, 106, 121, (byte)248, (byte)253, (byte)236, (byte)185, (byte)233, 98, (byte)232,
            (byte)190, (byte)249, 103, 102, (byte)242, (byte)250,  120, (byte)187, (byte)243, (byte)239, 119, 113,
    };

    private static byte [] letterIndexes = {
            21, 7, 19, 0, 33, 17, 28, 13, 18, 14,
            24, 30, 23, 26, 16,  5, 12,  3,  1, 38,
            15, 36, 25, 37,  9, 27,  8,  2,  4, 39,
            32, 11, 10, 20, 31, 35, 29, 22,  6, 34, 40
    };

    private static String specialLetters = "qw";


    public String getAlphabet() {

        return LanguageConfig.useDefaultAlphabet ? super.getAlphabet() : alphabet;
    }

    public int getOrdinal() {
        return 7;
    }

    public String getSpecialLetters() {
        return specialLetters;
    }

    public String getFrequencyOrder() {

        return LanguageConfig.useDefaultAlphabet ? asciiFrequencyOrder : frequencyOrder;
    }

    /**
     * This uppercase ordering is its own list, not frequencyOrder in capitals: it starts A, K, O
     * while the lowercase one starts o, e, n.
     */
    public String getUppercaseFrequencyOrder() {
        return "AKOELRNTSIVPÁBMDUÍCHČYŠÝŘJZŽĚÉGFŮŇĎÓXŤÚ";
    }
    public String getCode() {
        return "cs";
    }

    public int getNameKey() {

        return LanguageIds.CZECH;
    }
}
