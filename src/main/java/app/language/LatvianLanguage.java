/*
 * Describes Latvian: a 37-letter alphabet with q, w, x and y appended after ž, matching the extra
 * characters, plus frequency orders and code, ordinal and name key. Like Czech, Lithuanian and
 * Polish, it swaps to the base alphabet and an ASCII-only frequency order whenever
 * LanguageConfig.useDefaultAlphabet is set.
 */
package app.language;

import resources.LanguageIds;

public class LatvianLanguage extends LanguageConfig {



    private static String alphabet = "aābcčdeēfgģhiījkķlļmnņoprsštuūvzžqwxy";
    private static String frequencyOrder = "aiseānkmtojurldšpvīgzēcbļūfķģžņhčqwxy";

    /**
     * Is frequencyOrder with ā, š, ī, ē, ļ, ū, ķ, ģ, ž, ņ and č removed and the rest in the same
     * order; change both together.
     */
    private static String asciiFrequencyOrder = "aisenkmtojurldpvgzcbfhqwxy";

    private static byte[] frequencyOrderBytes = {
            97, 105, 115, 101, (byte) 224, 110, 107,
            109, 116, 111, 106, 117, 114, 108, 100, (byte) 185, 112,
            118, (byte) 239, 103, 122, (byte) 186, 99, 98, (byte) 182, (byte) 254, 102, (byte) 243, (byte) 187,
            (byte) 190, (byte) 241, 104, (byte) 232, 113, 119, 120, 121};

    private static byte[] letterIndexes = {
            0, 12, 25,  6,  1, 20, 15,
            19, 27, 22, 14, 28, 24, 17,  5,
            26, 23, 30, 13, 9, 31, 7, 3, 2,
            18, 29,  8, 16, 10, 32, 21, 11,
            4, 33, 34,  35, 36};

    private static char [] extraLetters = {'q', 'w', 'x', 'y'};


    public String getAlphabet() {

        return LanguageConfig.useDefaultAlphabet ? super.getAlphabet() : alphabet;
    }

    public int getOrdinal() {
        return 46;
    }

    public char[] getExtraChars() {

        return extraLetters;
    }

    public String getFrequencyOrder() {

        return LanguageConfig.useDefaultAlphabet ? asciiFrequencyOrder : frequencyOrder;
    }

    public String getUppercaseFrequencyOrder() {
        return "SAIERLNTKODUMPVĀJBZGĪŪĒŠCFŽĶHĻŅČ";
    }


    public String getCode() {
        return "lv";
    }

    public int getNameKey() {

        return LanguageIds.LATVIAN;
    }
}
