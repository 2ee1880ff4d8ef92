/*
 * Describes Lithuanian: a 35-letter alphabet with y placed after į and q, w, x appended after ž,
 * matching the extra characters, plus frequency orders, code, ordinal and name key; the static
 * flag LanguageConfig.useDefaultAlphabet switches getAlphabet to the base class and
 * getFrequencyOrder to the ASCII-only list together.
 */
package app.language;

import resources.LanguageIds;

public class LithuanianLanguage extends LanguageConfig {


    private static String alphabet = "aąbcčdeęėfghiįyjklmnoprsštuųūvzžqwx";
    private static String frequencyOrder = "iasnetuomrkpvgdėjlšybžįąčųęūzfchqwx";

    /**
     * Is frequencyOrder minus ė, š, ž, į, ą, č, ų, ę and ū with the remaining letters kept in
     * order, e.g. "…gdėjlš…" becomes "…gdjl…".
     */
    private static String asciiFrequencyOrder = "iasnetuomrkpvgdjlybzfchqwx";

    private static byte[] frequencyOrderBytes = {
            105, 97, 115, 110, 101, 116, 117,
            111, 109, 114, 107, 112, 118, 103, 100, -23, 106, 108,
            -71, 121, 98, -66, -19, -79, -24, -6, -22, -4, 122, 102,
            99, 104, 113, 119, 120};

    private static byte[] letterIndexes = {
            12, 0, 23, 19,  6, 25, 26,
            20, 18, 22, 16, 21, 29, 10,  5,
            8, 15, 17, 24, 14,  2, 31, 13,  1,
            4, 27, 7, 28, 30,  9,  3, 11, 32, 33, 34
    };
    private static char [] extraLetters = {'q', 'w', 'x'};

    public String getAlphabet() {

        return LanguageConfig.useDefaultAlphabet ? super.getAlphabet() : alphabet;
    }

    public int getOrdinal() {
        return 45;
    }

    public char[] getExtraChars() {

        return extraLetters;
    }

    public String getFrequencyOrder() {

        return LanguageConfig.useDefaultAlphabet ? asciiFrequencyOrder : frequencyOrder;
    }

    public String getUppercaseFrequencyOrder() {
        return "ASIRNLKOTEUĖPDVMBGJŠYŽŪZFČCH";
    }

    public String getCode() {
        return "lt";
    }

    public int getNameKey() {

        return LanguageIds.LITHUANIAN;
    }
}
