/*
 * Hungarian settings whose lowercase lists switch on the static useDefaults flag, shared by every
 * config: clear, getAlphabet gives the full dictionary order and getLowerAlphabet the same letters
 * reordered; set, both give the short list. The uppercase list, ordinal, code, extra letters and
 * layout id never change.
 */
package app.language;

import resources.LanguageIds;

/** Language config for Hungarian */
public class HungarianLanguage extends LanguageConfig {
    private static final String[] displayNames = {
            "Ford\u00edt\u00e1sok",     // U+00ED in Ford\u00edt\u00e1sok
            "Kiejt\u00e9s"
    };

    /**
     * Full lowercase alphabet in dictionary order, returned unless useDefaults is set.
     */
    private static String lowercaseAlphabet =
            "a\u00e1bcde\u00e9fghi\u00edjklmno\u00f3\u00f6\u0151pqrstu\u00fa\u00fc\u0171vwxyz";     // U+00E1 in a\u00e1 ...

    /**
     * Holds the same 35 letters as lowercaseAlphabet, reordered.
     */
    private static String alternateAlphabet =
            "etalskn\u00e1rozi\u00e9gmdbv\u00f3yhujpf\u00f6\u0151c\u00ed\u00fc\u00fa\u0171xwq";    // U+00E1 in n\u00e1 ...

    private static String defaultShortAlphabet =
            "etalsknrozigmdbvyhujpfc\u00edxwq";

    private static byte[] encodedAlphabet = {
            'e','t','a','l','s','k','n',-31,'r',       'o','z','i',-23,'g','m','d','b','v',
            -13,'y','h','u',    'j',    'p','f',-10,    -11,'c',-19,    -4,  -6, -5,    'x','w','q'
    };

    private static byte[] alphabetOrder =
    {5,25,0,14,24,13,16,1,23,17, 34,10,6,8,15,4,2,30,18,33, 9,26,12,21, 7,19,20,3,11,28, 27,29,32,31,22};

    /**
     * Returned as is by getExtraLetters.
     */
    private static String extraLetters = "qwx";

    /**
     * super.getAlphabet reads the frequency slot, which here is getLowerAlphabet, so with
     * useDefaults set this returns defaultShortAlphabet through toLowerChar.
     */
    @Override
    public String getAlphabet() {
        // With useDefaults set, the parent's alphabet is used instead of the Hungarian one.
        return useDefaults ? super.getAlphabet() : lowercaseAlphabet;
    }

    @Override
    public int getCount() { return 9; }

    @Override
    public String getLanguageCode() { return "hu"; }

    /**
     * In the accented slot, so getAccentedLetters and getAccentedVowels also return qwx.
     */
    @Override
    public String getExtraLetters() { return extraLetters; }

    @Override
    public String getLowerAlphabet() {
        String alphabet;
        // The default short list drops every accented letter except í.
        if (useDefaults) {
            alphabet = defaultShortAlphabet;
        } else {
            alphabet = alternateAlphabet;
        }
        return alphabet;
    }

    @Override
    public String getUpperAlphabet() {
        // Unlike the lowercase lists, the uppercase set does not depend on useDefaults.
        String upperalphabet = "ASRLEKNZOT\u00c1IGYM\u00c9PDBC\u00d3UVFH\u00d6J\u0150\u00cd\u00da\u00dc\u0170";
        return upperalphabet;
    }

    @Override
    public int getLayoutType() { return LanguageIds.HUNGARIAN; }
}
