/*
 * Maps language codes to LanguageConfig objects, creating each one on first request and caching
 * it. Callers go through getLanguage, which checks the languages map, then asks LanguageAliases to
 * resolve the code and retries with the target when it differs, and only then calls
 * createLanguage. createLanguage picks the concrete class by exact code match and registers it
 * under the code the new object reports from getCode.
 */
package app.language;

import app.common.LanguageAliases;

import java.util.HashMap;

public class LanguageRegistry {



    /**
     * Raw HashMap keyed by the code each config returns from getCode, so getLanguage has to cast
     * what it reads.
     */
    HashMap languages = new HashMap<>();

    /**
     * Stores the config under its own getCode value, replacing any earlier entry with that key,
     * and hands the same object back so each branch of createLanguage can return it in one step.
     */
    private LanguageConfig register(LanguageConfig lang) {
        this.languages.put(lang.getCode(), lang);
        return lang;
    }

    /**
     * Builds a new config for an exact, case-sensitive code match, such as "hr" but not "HR", and
     * registers it; calling it again for the same code builds a fresh object that replaces the
     * cached one. An unmatched code returns null and caches nothing, and a null code throws
     * NullPointerException at the first equals call.
     */
    LanguageConfig createLanguage(String code) {
        if (code.equals("en")) {
            return register(new EnglishLanguage());
        }
        if (code.equals("fr")) {
            return register(new FrenchLanguage());
        }
        if (code.equals("de")) {
            return register(new GermanLanguage());
        }
        if (code.equals("es")) {
            return register(new SpanishLanguage());
        }
        if (code.equals("nl")) {
            return register(new DutchLanguage());
        }
        if (code.equals("it")) {
            return register(new ItalianLanguage());
        }
        if (code.equals("ru")) {
            return register(new RussianLanguage());
        }
        if (code.equals("cs")) {
            return register(new CzechLanguage());
        }
        if (code.equals("da")) {
            return register(new DanishLanguage());
        }
        if (code.equals("hu")) {
            return register(new HungarianLanguage());
        }
        if (code.equals("la")) {
            // Latin and "simple" have no subclass; their names, heading and ordinal (10 and 18)
            // are passed straight to ConfigurableLanguage.
            return register(new ConfigurableLanguage("la", "Latin", "Latine", "Latin", 10));
        }
        if (code.equals("pl")) {
            return register(new PolishLanguage());
        }
        if (code.equals("pt")) {
            return register(new PortugueseLanguage());
        }
        if (code.equals("tr")) {
            return register(new TurkishLanguage());
        }
        if (code.equals("uk")) {
            return register(new UkrainianLanguage());
        }
        if (code.equals("el")) {
            return register(new GreekLanguage());
        }
        if (code.equals("sv")) {
            return register(new SwedishLanguage());
        }
        if (code.equals("ar")) {
            return register(new ArabicLanguage());
        }
        if (code.equals("simple")) {
            return register(new ConfigurableLanguage("simple", "Simple", "Simple", "#simple_language", 18));
        }
        if (code.equals("ro")) {
            return register(new RomanianLanguage());
        }
        if (code.equals("id")) {
            return register(new IndonesianLanguage());
        }
        if (code.equals("bg")) {
            return register(new BulgarianLanguage());
        }
        if (code.equals("sr")) {
            return register(new SerbianCyrillicLanguage());
        }
        if (code.equals("sh")) {
            return register(new SerboCroatianLanguage());
        }
        if (code.equals("hr")) {
            return register(new CroatianLanguage());
        }
        if (code.equals("sl")) {
            return register(new SlovenianLanguage());
        }
        if (code.equals("sk")) {
            return register(new SlovakLanguage());
        }
        if (code.equals("ko")) {
            return register(new KoreanLanguage());
        }
        if (code.equals("zh")) {
            return register(new ChineseLanguage());
        }
        if (code.equals("fa")) {
            return register(new PersianLanguage());
        }
        if (code.equals("ja")) {
            return register(new JapaneseLanguage());
        }
        if (code.equals("hi")) {
            return register(new HindiLanguage());
        }
        if (code.equals("th")) {
            return register(new ThaiLanguage());
        }
        if (code.equals("tl")) {
            return register(new TagalogLanguage());
        }
        if (code.equals("vi")) {
            return register(new VietnameseLanguage());
        }
        if (code.equals("no") ) {
            return register(new NorwegianLanguage());
        }
        if (code.equals("fi") ) {
            return register(new FinnishLanguage());
        }
        if (code.equals("af") ) {
            return register(new AfrikaansLanguage());
        }
        if (code.equals("az") ) {
            return register(new AzerbaijaniLanguage());
        }
        if (code.equals("be") ) {
            return register(new BelarusianLanguage());
        }
        if (code.equals("ca") ) {
            return register(new CatalanLanguage());
        }
        if (code.equals("et") ) {
            return register(new EstonianLanguage());
        }
        if (code.equals("he") ) {
            return register(new HebrewLanguage());
        }
        if (code.equals("hy") ) {
            return register(new ArmenianLanguage());
        }
        if (code.equals("ka") ) {
            return register(new GeorgianLanguage());
        }
        if (code.equals("lt") ) {
            return register(new LithuanianLanguage());
        }
        if (code.equals("lv") ) {
            return register(new LatvianLanguage());
        }
        if (code.equals("ms") ) {
            return register(new MalayLanguage());
        }
        if (code.equals("ur") ) {
            return register(new UrduLanguage());
        }
        if (code.equals("bs") ) {
            return register(new BosnianLanguage());
        }
        if (code.equals("sq") ) {
            return register(new AlbanianLanguage());
        }
        if (code.equals("gl") ) {
            return register(new GalicianLanguage());
        }
        return null;
    }

    protected LanguageConfig getLanguage(String code) {
        LanguageConfig config = (LanguageConfig) languages.get(code);
        // A miss covers both a code never requested and one whose earlier creation returned null,
        // since null is never stored.
        if (config == null) {
            String aliasTo = LanguageAliases.getInstance().resolveCode(code);
            // A code that resolves to a different one is looked up under the target, which may
            // itself resolve further before anything is created; the result is cached under the
            // target's code, and nothing is stored under the original code.
            if (!aliasTo.equals(code)) {
                return getLanguage(aliasTo);
            }
            // Reached when the code resolves to itself; a code with no branch in createLanguage
            // returns null here.
            return createLanguage(code);
        }
        else
            return config;
    }
}
