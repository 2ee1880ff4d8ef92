/*
 * Describes Polish: a 35-letter alphabet, frequency orders, q, v and x as extra characters, and
 * code, ordinal and name key; when LanguageConfig.useDefaultAlphabet is set, getAlphabet defers to
 * the base class and getFrequencyOrder to the ASCII-only list.
 */
package app.language;

import resources.LanguageIds;

public class PolishLanguage extends LanguageConfig {


    private static String alphabet = "aąbcćdeęfghijklłmnńoópqrsśtuvwxyzźż";
    private static String frequencyOrder = "aoieznrywcsktpmuldjłgbąhęśfćóżńźxvq";

    /**
     * Is frequencyOrder without ł, ą, ę, ś, ć, ó, ż, ń and ź, the other letters left in order;
     * keep the two in step.
     */
    private static String asciiFrequencyOrder = "aoieznrywcsktpmuldjgbhfxvq";

    private static byte[] frequencyOrderBytes = {
            97, 111, 105, 101, 122, 110, 114,
            121, 119, 99, 115, 107, 116, 112, 109, 117, 108, 100,
            106, -77, 103, 98, -79, 104, -22, -74, 102, -26, -13,
            -65, -15, -68, 120, 118, 113};

    private static byte[] letterIndexes = {
            0, 19, 11,  6, 32, 17, 23,
            31, 29,  3, 24, 13, 26, 21, 16, 27,
            14,  5, 12, 15,  9,  2,  1, 10,  7,
            25,  8,  4, 20, 34, 18, 33, 30, 28, 22
    };

    private static char [] extraLetters = {'q', 'v', 'x'};

    public String getAlphabet() {

        return LanguageConfig.useDefaultAlphabet ? super.getAlphabet() : alphabet;
    }

    public int getOrdinal() {
        return 12;
    }

    public char[] getExtraChars() {

        return extraLetters;
    }

    public String getFrequencyOrder() {

        return LanguageConfig.useDefaultAlphabet ? asciiFrequencyOrder : frequencyOrder;
    }

    public String getUppercaseFrequencyOrder() {
        // A separate uppercase ordering, not frequencyOrder capitalised: it begins A, K, O.
        return "AKOIRESZNTWLCYPDUMBŁGJŻÓHFĘŚĄŃŹĆ";
    }


    public String getCode() {
        return "pl";
    }

    public int getNameKey() {

        return LanguageIds.POLISH;
    }
}
