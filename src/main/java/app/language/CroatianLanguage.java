/*
 * Sets code "hr", ordinal 25 and name key on the shared Serbo-Croatian base, with "sh" as
 * fallback, a code the registry builds as SerboCroatianLanguage.
 */
package app.language;

import resources.LanguageIds;

public class CroatianLanguage extends AbstractSerboCroatianLanguage {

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
