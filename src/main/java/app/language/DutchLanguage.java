package app.language;

import resources.LanguageIds;

public class DutchLanguage extends LanguageConfig {

    private static final String [] sectionTitles = {
            "Uitspraak", "Woordafbreking", "Vertalingen",
            "Pronunciation", "Derived terms", "Translations", "Statistics",
            "References", "Anagrams", "External links",
    };
    /**
     * Covers the 26 plain letters a to z only; the accented letters ë, ï and ö are not in it.
     */
    private static final char [] frequencyOrder = {
            'e', 'n', 'r', 't', 'a', 'i', 's',
            'o', 'l', 'd', 'g', 'k', 'p', 'u', 'm', 'h', 'b', 'c',
            'v', 'j', 'f', 'w', 'z', 'y', 'x', 'q'
    };

    private static String accentedLetters = "ëïö";
    
    public String getAccentedLetters()
    {
        return accentedLetters;
    }

    public String getUppercaseAlphabet() {
        return "ABCDEËFGHIÏJKLMNOÖPQRSTUVWXYZ";
    }

    public int getOrdinal() {
        return 4;
    }
    public String getCode() {
        return "nl";
    }

    public String getUppercaseFrequencyOrder() {
        return "EARONILSTKDPBUHGMCVJWFZËYX";
    }

    public int getNameKey() {
        return LanguageIds.DUTCH;
    }
}
