/*
 * Builds a keyboard layout for a language code by choosing a letter string, a symbol string and an
 * array of row sizes in a chain of string comparisons, where the first matching branch wins and
 * any unmatched code falls back to English. Some branches rewrite the code, such as sh and bs to
 * hr, so later steps use the rewritten value. For cs, hu and pl, the mode read from AppState
 * chooses between a 26-letter alphabet on sharedRows and a longer alphabet on four rows. Case is
 * then chosen from the static flags or a stored preference, and lowercasing goes through the
 * LanguageConfig registered for the final code.
 */
package app.language;

import java.util.ArrayList;

import game.Environment;
import game.PreferenceKeys;
import game.Preferences;
import config.AppState;

/**
 * Creates keyboard layouts for a language code
 */
public abstract class LayoutFactory {

    /**
     * Initial value of symbolRowSizes in createLayout; the it, nl/af, ro, lt, ca/gl and fallback
     * branches never reassign it, so they keep these sizes.
     */
    private static final int[] activeRows = new int[] {10, 9, 7};
    /**
     * The entries add to 26, which is the length of the French alphabet string (10 + 10 + 6).
     */
    private static final int[] frenchRows = new int[] {10, 10, 6};
    private static final int[] sharedRows = new int[] {10, 9, 7};
    /**
     * The entries add to 33, matching the Russian alphabet split as 12, 12 and 9 letters.
     */
    private static final int[] russianRows = new int[] {12, 12, 9};
    private static final int[] belarusianRows = new int[] {11, 11, 9};
    private static final int[] ukrainianRows = new int[] {11, 11, 9};
    private static final int[] bulgarianRows = new int[] {11, 11, 8};
    private static final int[] serbianRows = new int[] {11, 11, 9};
    private static final int[] greekRows = new int[] {8, 9, 7};
    private static final int[] spanishRows = new int[] {10, 10, 7};
    private static final int[] portugueseRows = new int[] {10, 10, 7};
    private static final int[] danishRows = new int[] {11, 11, 7};
    private static final int[] polishRows = new int[] {10, 9, 10, 6};
    private static final int[] czechRows = new int[] {11, 11, 10, 9};
    private static final int[] hungarianRows = new int[] {11, 11, 8, 5};
    private static final int[] albanianRows = new int[] {11, 10, 7};
    private static final int[] azerbaijaniRows = new int[] {12, 11, 9};
    private static final int[] estonianRows = new int[] {11, 11, 8};
    private static final int[] latvianRows = new int[] {12, 11, 10};
    private static final int[] turkishRows = new int[] {12, 12, 8};
    private static final int[] hebrewRows = new int[] {11, 10, 9};
    /**
     * Passed unchanged as the fifth argument of every KeyboardLayoutData that createLayout
     * returns, whatever the language.
     */
    private static final int[] defaultRows = new int[] {10, 10, 6};

    /**
     * While true, createLayout ignores the stored keyboard case preference and uses
     * uppercaseDefault instead.
     */
    public static boolean useGlobalUppercase = false;
    public static boolean uppercaseDefault = false;

    /**
     * Assumes languageCode is non-null, because the first comparison calls equals on it; each call
     * builds new character lists.
     */
    public static KeyboardLayoutData createLayout(String languageCode) {
        int[] symbolRowSizes;
        String alphabet;
        String symbols;
        ArrayList<Character> characters = new ArrayList<>();
        ArrayList<Character> extraCharacters = new ArrayList<>();

        symbolRowSizes = activeRows;
        int mode = AppState.current().mode;
        // Only the cs, hu and pl branches read this flag.
        boolean layered = (mode == 1);

        boolean isLetterCase = false;
        // Only the de and fr branches set isLetterCase to true; every other branch leaves it
        // false.
        if (languageCode.equals("de")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            symbolRowSizes = sharedRows;
            symbols = "0123456789-ÄÖÜßÉ/:;()'&@\".";
            isLetterCase = true;
        } else if (languageCode.equals("es")) {
            alphabet = "QWERTYUIOPASDFGHJKLÑZXCVBNM";
            symbolRowSizes = spanishRows;
            symbols = "0123456789-ÁÉÍÓÚÜ/:;()'&@\"";
        } else if (languageCode.equals("pt")) {
            alphabet = "QWERTYUIOPASDFGHJKLÇZXCVBNM";
            symbolRowSizes = portugueseRows;
            symbols = "0123456789-ÁÂÃÇÉÊÍÓÔÕÚ/:;'";
        } else if (languageCode.equals("fr")) {
            alphabet = "AZERTYUIOPQSDFGHJKLMWXCVBN";
            symbolRowSizes = frenchRows;
            symbols = "0123456789'ÀÂÇÈÉÊËÎÏÔÛÜŸÆŒ";
            isLetterCase = true;
        } else if (languageCode.equals("ru")) {
            alphabet = "ЙЦУКЕНГШЩЗХЪФЫВАПРОЛДЖЭЁЯЧСМИТЬБЮ";
            symbolRowSizes = russianRows;
            symbols = "0123456789-/:;()$&@\".,?!'+";
        } else if (languageCode.equals("be")) {
            alphabet = "ЙЦУКЕНГШЎЗХФЫВАПРОЛДЖЭЯЧСМІТЬБЮ";
            symbolRowSizes = belarusianRows;
            symbols = "0123456789-/:;()$&@\".,?!'+";
        } else if (languageCode.equals("bg")) {
            alphabet = "ЯВЕРТЪУИОПЮАСДФГХЙКЛШЩЗЬЦЖБНМЧ";
            symbolRowSizes = bulgarianRows;
            symbols = "0123456789-/:;()$&@\".,?!'+";
        } else if (languageCode.equals("cs")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            // When not layered, the extended alphabet has 41 letters, split by czechRows as 11,
            // 11, 10 and 9.
            if (layered) { symbolRowSizes = sharedRows; } else {
                symbolRowSizes = czechRows;
                alphabet = "QWERTZUIOPÚASDFGHJKLŮĎYXCVBNMÓŇŤĚŠČŘŽÝÁÍÉ";
            }
            symbols = "0123456789-ÁČĎÉĚÍŇÓŘŠŤÚŮÝŽ";
        } else if (languageCode.equals("da") || languageCode.equals("no") ||
                languageCode.equals("sv") || languageCode.equals("fi")) {
            // da and no get Æ and Ø after L, while sv and fi get Ö and Ä; the symbol strings
            // follow the same split.
            alphabet = languageCode.equals("da") || languageCode.equals("no") ?
                    "QWERTYUIOPÅASDFGHJKLÆØZXCVBNM" :
                    "QWERTYUIOPÅASDFGHJKLÖÄZXCVBNM";
            symbolRowSizes = danishRows;
            symbols = languageCode.equals("da") || languageCode.equals("no") ?
                    "0123456789-ÅÆØ/:;()'&@\".,?" : "0123456789-ÅÄÖ/:;()'&@\".,?";
        } else if (languageCode.equals("el")) {
            alphabet = "ΕΡΤΥΘΙΟΠΑΣΔΦΓΗΞΚΛΖΧΨΩΒΝΜ";
            symbolRowSizes = greekRows;
            symbols = "0123456789-ΆΈΉΊΌΎΏΪΫ/:;()'";
        } else if (languageCode.equals("hr") ||
                languageCode.equals("sh") ||
                languageCode.equals("bs")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            symbolRowSizes = sharedRows;
            symbols = "0123456789-ĆČĐŠŽ/:;()'&@\".";
            // Rewriting the code makes both the LanguageConfig lookup and the returned layout use
            // hr for sh and bs.
            languageCode = "hr";
            isLetterCase = false;
        } else if (languageCode.equals("it")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbols = "0123456789-ÀÉÍÚ/:;()'&@\".,";
        } else if (languageCode.equals("hu")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            // When not layered, the extended alphabet has 35 letters, split by hungarianRows as
            // 11, 11, 8 and 5.
            if (layered) { symbolRowSizes = sharedRows; } else {
                symbolRowSizes = hungarianRows;
                alphabet = "QWERTZUIOPŐASDFGHJKLÉÁÍYXCVBNMÚÖÜÓŰ";
            }
            symbols = "0123456789-ÁÉÍÓÖŐÚÜ/:;()'&";
        } else if (languageCode.equals("nl") || languageCode.equals("af")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbols = "0123456789-ËÏÖ/:;()'&@\".,?";
        } else if (languageCode.equals("pl")) {
            // sharing rows reduced number of letter rows from 4 to 3
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            // When not layered, the nine extra letters make 35 in all, split by polishRows as 10,
            // 9, 10 and 6.
            if (layered) { symbolRowSizes = sharedRows; } else {
                symbolRowSizes = polishRows;
                alphabet = "QWERTYUIOPASDFGHJKLZXCVBNMĄĆĘŁŃÓŚŹŻ";
            }
            symbols = "0123456789-ĄĆĘŁŃÓŚŹŻ/:;()'";
        } else if (languageCode.equals("ro")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbols = "0123456789-ÂĂÎȘȚ/:;()'&@\".";
        } else if (languageCode.equals("sl")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            symbolRowSizes = sharedRows;
            symbols = "0123456789-ČŠŽ/:;()'&@\".,?";
            isLetterCase = false;
        } else if (languageCode.equals("sk")) {
            alphabet = "QWERTZUIOPASDFGHJKLYXCVBNM";
            symbolRowSizes = sharedRows;
            symbols = "0123456789-ÁÄČĎÉÍĽŇÓÔÚÝŠŤŽ";
            isLetterCase = false;
        } else if (languageCode.equals("sr")) {
            alphabet = "\u0409\u040a\u0415\u0420\u0422\u0417\u0423\u0418\u041e\u041f\u0428\u0410\u0421\u0414\u0424\u0413\u0425\u0408\u041a\u041b\u0427\u040bS\u040f\u0426\u0412\u0411\u041d\u041c\u0402\u0416";
            // The 31 characters of the escaped alphabet split as 11, 11 and 9.
            symbolRowSizes = serbianRows;
            symbols = "0123456789-/:;()$&@\".,?!'+";
        } else if (languageCode.equals("sv") || languageCode.equals("fi")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbols = "0123456789-ƏÇĞİÖŞÜ/:;()'&@\".,";
            languageCode = "sv";
        } else if (languageCode.equals("tr")) {
            // The 32-letter alphabet splits by turkishRows as 12, 12 and 8.
            symbolRowSizes = turkishRows;
            symbols = "0123456789-ÇĞİÖŞÜ/:;()'&@\"";
            alphabet = "QWERTYUIOPĞÜASDFGHJKLÇŞİZXCVBNMÖ";
        } else if (languageCode.equals("az")) {
            symbolRowSizes = azerbaijaniRows;
            alphabet = "QÜERTYUIOPÖĞASDFGHJKLİƏZXCVBNMÇŞ";
            symbols = "0123456789-/:;()$&@\".,?!'W";
        } else if (languageCode.equals("uk")) {
            alphabet = "ЙЦУКЕНГШЩЗХФІВАПРОЛДЖЄЯЧСМИТЬБЮ";
            symbolRowSizes = ukrainianRows;
            symbols = "0123456789-/:;()$&@\".,?!'+";
        } else if (languageCode.equals("lt")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbols = "0123456789-ĄČĘĖĮŠŲŪŽ/:\"?'.";
        } else if (languageCode.equals("ca") || languageCode.equals("gl")) {
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbols = "0123456789-ÀÉÈÍÏÓÒÚÜÇÑ:;'\"";
        } else if (languageCode.equals("et")) {
            alphabet = "QWERTYUIOPÜASDFGHJKLÖÄZXCVBNMÕ";
            symbolRowSizes = estonianRows;
            symbols = "0123456789-ÄÕÖÜŠŽ':\".?()&,";
        } else if (languageCode.equals("lv")) {
            // The letters are not in QWERTY order; latvianRows splits the 33 letters as 12, 11 and
            // 10.
            alphabet = "ŪGJRMVNZĒČŽHŠUSILDATECĶĢŅBĪKPOĀĻF";
            symbolRowSizes = latvianRows;
            symbols = "0123456789-ĀČĒĢĪĶĻŅŠŪŽ':\".";
        } else if (languageCode.equals("he")) {
            alphabet = "[/'קראטוןםפשדגכעיחלךףזסבהנמצתץ";
            symbolRowSizes = hebrewRows;
            symbols = "0123456789-/:;()$&@\".,?!'+";
        } else if (languageCode.equals("sq")) {
            alphabet = "QWERTZUIOPÇASDFGHJKLËYXCVBNM";
            symbolRowSizes = albanianRows;
            symbols = "0123456789-/:;()$&@\".,?!'+";
        } else {
            // Any unrecognised code is replaced with en, so the config lookup and the returned
            // layout never carry an unknown code.
            languageCode = "en";
            alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
            symbols = "0123456789-/:;()$&@\".,?!'+";
        }

        // add uppercase or lowercase characters
        game.Preferences prefs = Environment.getInstance().getPreferences();

        // The preference is read from the Environment singleton even when the static override is
        // active, although its value is then unused.
        boolean uppercase;
        if (useGlobalUppercase) {
            uppercase = uppercaseDefault;
        } else {
            // The key is PreferenceKeys.globalPrefix followed by a fixed suffix, and it defaults
            // to true, so uppercase is used until the preference is stored.
            uppercase = prefs.getBoolean(PreferenceKeys.globalPrefix + "preferences.keyboardUppercase", true);
        }

        // Looked up after the branches, so the lookup uses a rewritten code such as hr or en and
        // not the code the caller passed.
        LanguageConfig config = LayoutRegistry.instance().configFor(languageCode);
        // Adds one entry per character, so the list length always equals the alphabet length (26
        // for the en fallback).
        for (int i = 0; i < alphabet.length(); i++) {
            if (uppercase) {
                characters.add(alphabet.charAt(i));
            } else {
                characters.add(config.toLowerChar(alphabet.charAt(i)));
            }
        }
        // Symbols go through the same case mapping, so accented capitals in a symbol string, such
        // as ÄÖÜ for de, are lowercased along with the letters.
        for (int i = 0; i < symbols.length(); i++) {
            if (uppercase) {
                extraCharacters.add(symbols.charAt(i));
            } else {
                extraCharacters.add(config.toLowerChar(symbols.charAt(i)));
            }
        }

        // The row sizes and default rows are the shared static arrays themselves, so any change
        // made to them through the result affects later layouts.
        return new KeyboardLayoutData(
                languageCode, characters, symbolRowSizes, extraCharacters, defaultRows, isLetterCase);
    }

}
