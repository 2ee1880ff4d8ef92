/*
 * Describes Persian for LanguageConfig: a character set held in a public static field, a separate
 * uppercase set, an uppercase frequency order, a variant count of 4, and code, ordinal and name
 * key.
 */
package app.language;

import resources.LanguageIds;

public class PersianLanguage extends LanguageConfig {

    /**
     * getAlphabet returns this field's current value; being public and non-final, it can be read
     * or replaced from other classes.
     */
    public static String alphabet = "\u0622\u0626\u0627\u0628\u062a\u062c\u062d\u062e\u062f\u0631\u0632\u0633\u0634\u0639\u0641\u0642\u0644\u0645\u0646\u0647\u0648\u067e\u0686\u0698\u06a9\u06af\u06cc";


    public String getAlphabet()
    {
        return alphabet;
    }

    public int getVariantCount()
    {
        return 4;
    }

    public String getUppercaseAlphabet()
    {
        return "\u0621\u0623\u0625\u0626\u0627\u0628\u0629\u062a\u062b\u062c\u062d\u062e\u062f\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a";
    }

    public int getOrdinal()
    {
        return 30;
    }

    public String getCode()
    {
        return "fa";
    }

    public String getUppercaseFrequencyOrder()
    {
        return "\u0627\u06cc\u0631\u0648\u0646\u0644\u06a9\u062a\u0633\u0645\u0628\u062f\u0647\u06af\u067e\u0634\u0632\u0641\u062c\u062e\u0686\u0642\u0622\u063a\u0698\u0637\u0639\u062d\u0626\u0635\u0630";
    }

    public int getNameKey()
    {
        return LanguageIds.PERSIAN;
    }
}
