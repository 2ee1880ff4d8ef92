/*
 * Subclasses answer a slot by overriding any one name of it; the constructor uses reflection to
 * find those overrides once per instance and keeps them in impl. Every base getter then calls
 * value, which invokes the override or, when there is none, returns the getter's default, often
 * derived from another slot (the frequency order from the alphabet, the capitals from the
 * lowercase lists through normalize). The static flags are shared by all configs, while asciiOnly
 * and basicMode are per instance.
 */
package app.language;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

/**
 * Base of the language configs. The configs name the same slots in four naming schemes, each
 * config overriding the names of one scheme. Every name of a slot is declared here and bridged:
 * it returns what the config's own override of any name of that slot returns, or else the slot's
 * default. (getUppercaseAlphabet and getUpperAlphabet hold a ranked list in some configs and an
 * alphabetical one in others; they are bridged by name.)
 */
public abstract class LanguageConfig {
    /** Ask the configs that honour them for their plain ASCII or basic letter sets. */
    public static boolean useDefaultAlphabet;
    /**
     * Static, so setting it changes, on their next call, what every config that reads it returns.
     */
    public static boolean useDefaults;
    /**
     * Per instance, unlike the static flags; SlovakLanguage reads it to choose its ASCII lists.
     */
    protected boolean asciiOnly;
    protected boolean basicMode;

    /**
     * Row s lists the names of slot s; the constants below index the rows, so a row added or moved
     * needs them updated in step.
     */
    private static final String[][] SLOTS = {
        {"getCode", "getLanguageCode"},
        {"getOrdinal", "getPriority", "getLetterCount", "getCount"},
        {"getNameKey", "getTitleId", "getLayoutType"},
        {"getVariantCount", "getDefaultIndex", "getGroupSize", "getRowCount"},
        {"getFallbackCode", "getSecondaryCode", "getAltLanguageCode", "getFallbackLanguage"},
        {"getFrequencyOrder", "getSortedAlphabet", "getLowerAlphabet"},
        {"getUppercaseFrequencyOrder", "getUpperFrequencyOrder"},
        {"getUppercaseAlphabet", "getUpperAlphabet", "getCommonLetters", "getShiftAlphabet"},
        {"getAccentedLetters", "getExtraLetters", "getAccentedVowels"},
        {"getSpecialLetters", "getAlternateAlphabet", "getAccentKeys", "getExtraChars"},
        {"normalize", "toUpperCase2", "toUpperCaseFolded", "upperCaseText", "toUpperString"},
        {"toLowerChar", "lowerCaseChar"},
        {"toUpper", "titleCase", "toUpperChar", "upperCaseChar"},
    };
    private static final int CODE = 0, ORDINAL = 1, NAME = 2, SCRIPT = 3, FALLBACK = 4, FREQUENCY = 5,
            UPPER_FREQUENCY = 6, UPPER_LIST = 7, ACCENTED = 8, RARE = 9, UPPER_TEXT = 10, LOWER_CHAR = 11,
            UPPER_CHAR = 12;

    /** Per slot, the most derived override of one of its names, or null. */
    private final Method[] impl = new Method[SLOTS.length];

    protected LanguageConfig() {
        // getMethods lists public methods, inherited ones too; declarations in this class and
        // Object are skipped so only subclass overrides fill impl.
        for (Method m : getClass().getMethods()) {
            Class<?> owner = m.getDeclaringClass();
            if (owner == LanguageConfig.class || owner == Object.class)
                continue;
            // A method replaces the held one when its class is the held one's class or a subclass
            // of it, so the most derived override wins, e.g. a language's own override over its
            // parent's.
            for (int s = 0; s < SLOTS.length; s++)
                if (Arrays.asList(SLOTS[s]).contains(m.getName())
                        && (impl[s] == null || impl[s].getDeclaringClass().isAssignableFrom(owner))) {
                    // Lets invoke skip Java access checks on the declaring class.
                    m.setAccessible(true);
                    impl[s] = m;
                }
        }
    }

    /** The slot's override called with args, or dflt when there is none or name is it (a super call). */
    private Object value(int slot, String name, Object dflt, Object... args) {
        Method m = impl[slot];
        // When the override is the calling method itself, the call came through super, e.g. an
        // override of getFrequencyOrder calling super.getFrequencyOrder(); invoking it again would
        // recurse forever, so the default is returned.
        if (m == null || m.getName().equals(name))
            return dflt;
        try {
            // The caller computed the default before this point, so a getter pays for its default,
            // e.g. getAlphabet(), even when an override answers.
            return m.invoke(this, args);
        } catch (InvocationTargetException e) {
            // Unwrapped so an override's RuntimeException reaches the caller as if called
            // directly; other causes, errors included, are wrapped.
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private int number(int slot, String name, int dflt) {
        // invoke boxes an int override's result, so the cast holds for every ordinal, name or
        // script override.
        return (Integer) value(slot, name, dflt);
    }

    private String text(int slot, String name, String dflt) {
        Object v = value(slot, name, dflt);
        // Overrides of the rare slot may return char[]; it becomes a String, so Slovak's
        // getAccentKeys {'q','w'} read through getSpecialLetters gives "qw".
        return v instanceof char[] ? new String((char[]) v) : (String) v;
    }

    /**
     * Lowercase letters. A config without its own gives those of its first letter list that has
     * any: the frequency order, the capitals, the capitals by frequency; else the plain ASCII set.
     */
    public String getAlphabet() {
        StringBuilder letters = new StringBuilder();
        // Only the first non-empty list is used, since letters fill only while empty; missing
        // overrides give "" and are passed over. getAlphabet is no slot name, so value always
        // invokes an override that exists.
        for (String list : new String[] {text(FREQUENCY, "getAlphabet", ""), text(UPPER_LIST, "getAlphabet", ""),
                text(UPPER_FREQUENCY, "getAlphabet", ""), "abcdefghijklmnopqrstuvwxyz"})
            if (letters.length() == 0)
                for (char c : list.toCharArray())
                    letters.append(toLowerChar(c));
        return letters.toString();
    }

    public String getLanguageName() {
        return null;
    }

    // Language code, which the registry caches the config under.
    public String getCode() { return text(CODE, "getCode", null); }
    public String getLanguageCode() { return text(CODE, "getLanguageCode", null); }

    // Ordinal, unique to each language.
    public int getOrdinal() { return number(ORDINAL, "getOrdinal", 0); }
    public int getPriority() { return number(ORDINAL, "getPriority", 0); }
    public int getLetterCount() { return number(ORDINAL, "getLetterCount", 0); }
    public int getCount() { return number(ORDINAL, "getCount", 0); }

    // String id of the language's name.
    public int getNameKey() { return number(NAME, "getNameKey", 0); }
    public int getTitleId() { return number(NAME, "getTitleId", 0); }
    public int getLayoutType() { return number(NAME, "getLayoutType", 0); }

    // Script: 1 Latin, 2 Cyrillic, 3 Greek, 4 Arabic, 5 Chinese, 6 Korean, 7 Japanese, 8 Devanagari,
    // 9 Thai, 10 Hebrew, 11 Armenian, 12 Georgian.
    public int getVariantCount() { return number(SCRIPT, "getVariantCount", 1); }
    public int getDefaultIndex() { return number(SCRIPT, "getDefaultIndex", 1); }
    public int getGroupSize() { return number(SCRIPT, "getGroupSize", 1); }
    public int getRowCount() { return number(SCRIPT, "getRowCount", 1); }

    // Code of a related language to fall back on, or null.
    public String getFallbackCode() { return text(FALLBACK, "getFallbackCode", null); }
    public String getSecondaryCode() { return text(FALLBACK, "getSecondaryCode", null); }
    public String getAltLanguageCode() { return text(FALLBACK, "getAltLanguageCode", null); }
    public String getFallbackLanguage() { return text(FALLBACK, "getFallbackLanguage", null); }

    // Lowercase letters, most frequent first.
    public String getFrequencyOrder() { return text(FREQUENCY, "getFrequencyOrder", getAlphabet()); }
    public String getSortedAlphabet() { return text(FREQUENCY, "getSortedAlphabet", getAlphabet()); }
    public String getLowerAlphabet() { return text(FREQUENCY, "getLowerAlphabet", getAlphabet()); }

    // Capitals, most frequent first.
    public String getUppercaseFrequencyOrder() {
        // Defaults to the frequency order upper-cased by normalize: Tagalog's aingl... becomes
        // AINGL....
        return text(UPPER_FREQUENCY, "getUppercaseFrequencyOrder", normalize(getFrequencyOrder()));
    }
    public String getUpperFrequencyOrder() {
        return text(UPPER_FREQUENCY, "getUpperFrequencyOrder", normalize(getFrequencyOrder()));
    }

    // Capitals, or common characters of a caseless script, in order.
    public String getUppercaseAlphabet() { return text(UPPER_LIST, "getUppercaseAlphabet", normalize(getAlphabet())); }
    public String getUpperAlphabet() { return text(UPPER_LIST, "getUpperAlphabet", normalize(getAlphabet())); }
    public String getCommonLetters() { return text(UPPER_LIST, "getCommonLetters", normalize(getAlphabet())); }
    public String getShiftAlphabet() { return text(UPPER_LIST, "getShiftAlphabet", normalize(getAlphabet())); }

    // Accented letters used in words but not in the alphabet.
    public String getAccentedLetters() { return text(ACCENTED, "getAccentedLetters", ""); }
    public String getExtraLetters() { return text(ACCENTED, "getExtraLetters", ""); }
    public String getAccentedVowels() { return text(ACCENTED, "getAccentedVowels", ""); }

    // Rare letters of the alphabet.
    public String getSpecialLetters() { return text(RARE, "getSpecialLetters", ""); }
    public String getAlternateAlphabet() { return text(RARE, "getAlternateAlphabet", ""); }
    /**
     * Builds a new array on each call, unlike an override returning its static array.
     */
    public char[] getAccentKeys() { return text(RARE, "getAccentKeys", "").toCharArray(); }
    public char[] getExtraChars() { return text(RARE, "getExtraChars", "").toCharArray(); }

    // Upper case of a text by the language's rules; normalize gives the answer spelt on the board.
    public String normalize(String s) { return upper("normalize", s); }
    public String toUpperCase2(String s) { return upper("toUpperCase2", s); }
    public String toUpperCaseFolded(String s) { return upper("toUpperCaseFolded", s); }
    public String upperCaseText(String s) { return upper("upperCaseText", s); }
    public String toUpperString(String s) { return upper("toUpperString", s); }

    private String upper(String name, String s) {
        // Locale.ROOT keeps the default free of the device locale, which in Turkish would map i to
        // dotted İ.
        return (String) value(UPPER_TEXT, name, s.toUpperCase(Locale.ROOT), s);
    }

    /**
     * Character.toLowerCase is the default; a config's override of either name is called instead.
     */
    public char toLowerChar(char c) { return (Character) value(LOWER_CHAR, "toLowerChar", Character.toLowerCase(c), c); }
    public char lowerCaseChar(char c) { return (Character) value(LOWER_CHAR, "lowerCaseChar", Character.toLowerCase(c), c); }

    public char toUpper(char c) { return upper("toUpper", c); }
    public char titleCase(char c) { return upper("titleCase", c); }
    public char toUpperChar(char c) { return upper("toUpperChar", c); }
    public char upperCaseChar(char c) { return upper("upperCaseChar", c); }

    private char upper(String name, char c) {
        // Character.toUpperCase is the default unless a config overrides a name of this slot.
        return (Character) value(UPPER_CHAR, name, Character.toUpperCase(c), c);
    }

    // Scripts written without spaces between words (Thai) override these.
    public boolean isWordBased() { return false; }
    public boolean isSpaceDelimited() { return false; }
    /**
     * True unless a config, as ThaiLanguage does, overrides it.
     */
    public boolean isCaseMapped() { return true; }

    /** True for a mark that joins the character before it. */
    public boolean isLetter(int ch) { return false; }

    /** The index nearest to i where a word may be broken. */
    public int findWordBoundary(String text, int i) { return i; }
}
