/*
 * Thai settings: alphabet, script slot 9, ordinal, code, shift and uppercase lists and layout id,
 * plus the word-splitting hooks. isLetter accepts only code points in two ranges, and
 * findWordBoundary uses it to find the nearest index whose character it rejects, scanning back
 * from the start index and then forward.
 */
package app.language;

import resources.LanguageIds;

/** Language config for Thai */
public class ThaiLanguage extends LanguageConfig {
    // Thai Script
    @Override
    public String getAlphabet() {
        return "\u0E01\u0E02\u0E04" +
                "\u0E07\u0E08\u0E09" +
                "\u0E0A\u0E0B\u0E0C" +
                "\u0E0D\u0E14\u0E15" +
                "\u0E16\u0E17\u0E18" +
                "\u0E19\u0E1A\u0E1B" +
                "\u0E1C\u0E1E\u0E1F" +
                "\u0E21\u0E22\u0E23" +
                "\u0E24\u0E25\u0E27" +
                "\u0E28\u0E29\u0E2A" +
                "\u0E2B\u0E2D\u0E2E" +
                "\u0E30\u0E32" +
                "\u0E40\u0E41\u0E42" +
                "\u0E44";
    }

    @Override
    public int getRowCount() { return 9; }

    @Override
    public String getShiftAlphabet() {
        return "\u0E01\u0E02\u0E04" +
                "\u0E07\u0E08\u0E0A" +
                "\u0E0B\u0E14\u0E15" +
                "\u0E17\u0E19\u0E1A" +
                "\u0E1B\u0E1C\u0E1E" +
                "\u0E1F\u0E20\u0E21" +
                "\u0E22\u0E23\u0E25" +
                "\u0E27\u0E28\u0E29" +
                "\u0E2A\u0E2B\u0E2D" +
                "\u0E30\u0E32" +
                "\u0E40\u0E41\u0E42" +
                "\u0E44";
    }

    @Override
    public int getCount() { return 33; }

    @Override
    public String getLanguageCode() { return "th"; }

    @Override
    public String getUpperAlphabet() {
        return "\u0E23\u0E32\u0E19\u0E2D\u0E40\u0E01\u0E25\u0E21\u0E34\u0E4C" +
                "\u0E31\u0E35\u0E27\u0E2A\u0E14\u0E15\u0E07\u0E22\u0E49\u0E42" +
                "\u0E1A\u0E41\u0E17\u0E04\u0E1B\u0E2B\u0E30" +
                "\u0E48\u0E0B\u0E39\u0E08\u0E1E\u0E0A\u0E1F\u0E44\u0E38" +
                "\u0E37\u0E02\u0E10\u0E2E\u0E16" +
                "\u0E47\u0E33\u0E28\u0E4A\u0E1C" +
                "\u0E20\u0E18\u0E29" +
                "\u0E1D\u0E43\u0E2C" +
                "\u0E13\u0E0D";
    }

    @Override
    public boolean isWordBased() { return true; }

    @Override
    public boolean isSpaceDelimited() { return true; }

    /**
     * Thai script has no letter case, so no case mapping applies.
     */
    @Override
    public boolean isCaseMapped() { return false;}

    /**
     * Anything outside the two ranges below is not a letter here, base consonants included.
     */
    @Override
    public boolean isLetter(int ch) {
        // Code points U+0E31 - U+0E3E and U+0E47 - U+0E4E
        if (0xE31 <= ch && ch <= 0xE3E) { return true; }
        else if (0xE47 <= ch && ch <= 0xE4E) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * dir is the start index and must be below text.length() whenever it is 1 or more, or charAt
     * throws. Returns the nearest non-letter at or before dir, never checking index 0 on the way
     * back; failing that, the first one after dir.
     */
    @Override
    public int findWordBoundary(String text, int dir) {
        // Scan backwards
        for (int i = dir; i >= 1; i--) {
            if (!isLetter(text.charAt(i))) {
                return i;
            }
        }
        // Scan forwards
        for (int i = dir; i < text.length(); i++) {
            if (!isLetter(text.charAt(i))) {
                return i;
            }
        }
        // Reached when every scanned char is a letter, or when text is empty and dir is 0.
        return -1;
    }

    @Override
    public int getLayoutType() { return LanguageIds.THAI; }
}
