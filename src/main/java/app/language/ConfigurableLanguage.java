/*
 * Holds a language built from constructor arguments instead of a dedicated subclass; the registry
 * creates the "la" and "simple" entries this way, and the code and order passed in are exactly
 * what getCode and getOrdinal return.
 */
package app.language;

import resources.LanguageIds;

public class ConfigurableLanguage extends LanguageConfig {

    public ConfigurableLanguage(String code, String englishName, String nativeName, String wikiHeading, int order) {
        this.code = code;
        this.englishName = englishName;
        this.nativeName = nativeName;
        this.wikiHeading = wikiHeading;
        this.order = order;
    }

    public int getOrdinal() {

        return order;
    }

    public String getCode() {

        return code;
    }

    public String getUppercaseFrequencyOrder() {
        return "";
    }

    public int getNameKey() {

        return LanguageIds.DEFAULT;
    }

    private String code;
    private String englishName;
    private String nativeName;
    private String wikiHeading;
    private int order;
}
