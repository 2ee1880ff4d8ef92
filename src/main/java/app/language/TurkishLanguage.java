package app.language;

import resources.LanguageIds;

/** Language config for Turkish */
public class TurkishLanguage extends LanguageConfig {
    private static String alphabet = "abcçdefgğhiıjklmnoöpqrsştuüvwxyz";
    private static String shortAlphabet = "aeilrnımdktysuzşobğücgçpvhöfjqwx";
    private static String shortAlphabetLower = "aeilrnmdktysuzobcgpvhfjqwx";
    private static byte[] encodedOrder = {'a','e','i','l','r','n',-3,'m','d','k','t','y',
            's','u','z',-2,'o','b',-16,-4,'c','g',-25,'p','v',
            'h',  -10, 'f','j',
    };
    private static byte[] letterOrder = {0,5,10,14,20,16,11,15,4,13,23,27,21,24,28,22,17,1,8,25,2,7,3,19,26,9,18,6,12};
    private static char[] defaultExtraChars = new char[]{'q','w','x'};

    @Override
    public String toUpperString(String text) {
        // Maps each char through toUpperChar so that i and ı get their Turkish capitals whatever
        // the default locale.
        char[] characters = text.toCharArray();
        for (int i = 0; i < characters.length; i++) {
            characters[i] = toUpperChar(characters[i]);
        }
        return new String(characters);
    }

    @Override
    public String getAlphabet() {
        // With useDefaults set, the base class alphabet is returned instead of the Turkish one
        // above.
        return LanguageConfig.useDefaults ? super.getAlphabet() : alphabet;
    }

    @Override
    public int getCount() { return 14; }

    @Override
    public String getLanguageCode() { return "tr"; }

    @Override
    public char[] getExtraChars() { return defaultExtraChars; }

    @Override
    public String getLowerAlphabet() {
        // The default short list keeps only the ASCII letters: it drops ı, ş, ğ, ü, ç and ö.
        String alphabet = LanguageConfig.useDefaults ? shortAlphabetLower : shortAlphabet;
        return alphabet;
    }

    @Override
    public String getUpperAlphabet() {
        String uppercase = "AEKRNİLTSMOUYIBDPZÜÇVGŞHCĞFÖJ";
        return uppercase;
    }

    @Override
    public int getLayoutType() { return LanguageIds.TURKISH; }

    @Override
    public char toLowerChar(char ch) {
        char lower;
        if (ch == "I".charAt(0)) {
            lower = "ı".charAt(0);
        } else if (ch == "İ".charAt(0)) {
            lower = "i".charAt(0);
        } else {
            lower = Character.toLowerCase(ch);
        }
        return lower;
    }

    @Override
    public char toUpperChar(char ch) {
        char upper;
        // These are the reverse pairs: ı goes to I, and i goes to dotted İ, which toUpperCase
        // gives only under a Turkish locale.
        if (ch == "ı".charAt(0)) {
            upper = "I".charAt(0);
        } else if (ch == "i".charAt(0)) {
            upper = "İ".charAt(0);
        } else {
            char[] chars = new char[1];
            chars[0] = ch;
            String string = new String(chars);
            // Uses the default locale. Only the first char of the result is kept, so an uppercase
            // form longer than one char is cut to its first char.
            string = string.toUpperCase();
            chars = string.toCharArray();
            upper = chars[0];
        }
        return upper;
    }
}
