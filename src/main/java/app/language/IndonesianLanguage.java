/*
 * Indonesian settings: ordinal, code, uppercase list and layout id. With no lowercase list,
 * LanguageConfig.getAlphabet falls through the empty frequency slot to this uppercase list and
 * lowers it, so getAlphabet and getLowerAlphabet give "anieurgktlsbpmodhjcywzfv".
 */
package app.language;

import resources.LanguageIds;

/** Language config for Indonesian */
public class IndonesianLanguage extends LanguageConfig {
    private static final char[] letterOrder = {
            'a', 'n',       'e', 'k', 'i',
            'u', 'r', 'm',  't', 's', 'g',
            'l', 'p', 'o',  'b', 'd', 'h',
            'c', 'y', 'j',  'f', 'w', 'v',
            'z', 'x', 'q'
    };

    private static final int[] defaultThresholds = {500, 1500, 4000, 7000, 10000, 25000, 37000, 50000, 62000};

    @Override
    public int getCount() { return 21; }

    @Override
    public String getLanguageCode() { return "id"; }

    @Override
    public String getUpperAlphabet() {
        // 24 letters, without Q and X; the lowercase list is inherited from LanguageConfig.
        return "ANIEURGKTLSBPMODHJCYWZFV";
    }

    @Override
    public int getLayoutType() { return LanguageIds.INDONESIAN; }
}
