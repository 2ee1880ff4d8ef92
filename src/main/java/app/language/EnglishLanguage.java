/*
 * Gives English its code "en", ordinal 0, the default name key, the single accented letter é, an
 * uppercase frequency order and a plural-form rule.
 */
package app.language;

import resources.LanguageIds;

public class EnglishLanguage extends LanguageConfig {


    private static final String [] sectionTitles = {
            "Etymology", "Etymology 1", "Etymology 2", "Etymology 3",
            "Pronunciation",  "Derived terms", "Translations", "Statistics", "References", "Anagrams", "External links",
    };

    private static final char [] frequencyOrder = {
            'e', 's', 'i', 'a', 'n', 'r', 't',
            'o', 'l', 'c', 'd', 'u', 'g', 'p', 'm', 'h', 'b', 'y',
            'f', 'v', 'k', 'w', 'z', 'x', 'q', 'j'};

    public String getAccentedLetters()
    {
        return "é";
    }


    public int getOrdinal() {
        return 0;
    }

    public int getPluralForm(int n) {

        // Only a count of exactly 1 selects 99; every other value, including 0, 2 and negatives,
        // gives 0.
        return (n == 1) ? 99 : 0;
    }


    public String getCode() {
        return "en";
    }

    public String getUppercaseFrequencyOrder() {
        return "EAROITNLSCHBUDGPMKWFYVJZXQ";
    }

    public int getNameKey() {
        return LanguageIds.DEFAULT;
    }
}
