package app.language;

import app.core.LanguageIds;

/**
 * Falls back to "sh", which the registry builds as SerboCroatianLanguage.
 */
public class CroatianLanguage extends SerboCroatianAbstractLanguage {

    public String getFallbackCode() {
        return "sh";
    }

    public int getOrdinal() {
        return 25;
    }

    public String getCode() {
        return "hr";
    }

    public int getNameKey() {

        return LanguageIds.CROATIAN;
    }
}
