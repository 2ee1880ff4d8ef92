/*
 * Base for Cyrillic-script languages that decides how letters change case: when Analytics reports
 * the iOS platform it maps the basic and extended Cyrillic ranges by fixed offsets and hands other
 * characters to the Java library; on other platforms, or when Analytics.instance is null, it calls
 * the Java library directly. Subclasses inherit a variant count of 2 and the uppercase alphabet А
 * to Я.
 */
package app.language;

import core.Analytics;
import core.Platform;

public abstract class CyrillicLanguage extends LanguageConfig {

    private char toLowerCyrillic(char c) {

        // Capitals А..Я sit 32 code points below а..я, and Ѐ..Џ sit 80 below ѐ..џ; for example Б
        // (U+0411) + 32 gives б (U+0431), and Ё (U+0401) + 80 gives ё (U+0451).
        if (c >= 'А' && c <= 'Я')
            return (char) (c + 32);
        else if (c >= 'Ѐ' && c <= 'Џ')
            return (char) (c + 80);
        else return Character.toLowerCase(c);
    }

    private char toUpperCyrillic(char c) {

        if (c >= 'а' && c <= 'я')
            return (char) (c - 32);
        else if (c >= 'ѐ' && c <= 'џ')
            return (char) (c - 80);

        // Other characters go through String.toUpperCase and only the first char is kept, so a
        // letter whose uppercase form is longer, such as ß becoming SS, yields just S.
        char [] chars = new char[1];
        chars[0] = c;
        String upper = new String(chars).toUpperCase();
        return upper.charAt(0);
    }

    private String toUpperCyrillicString(String s) {

        int n = s.length();
        char [] chars = new char [n];
        for (int i = 0; i < n; i++) {
            chars[i] = toUpperCyrillic(s.charAt(i));
        }
        return new String(chars);
    }

    public String toUpperCase2(String s) {

        if (Analytics.instance != null && Analytics.instance.getPlatform() == Platform.IOS)
            return toUpperCyrillicString(s);
        else
            return s.toUpperCase();
    }

    public int getVariantCount()
    {
        return 2;
    }

    public String getUppercaseAlphabet()
    {
        // The contiguous range А to Я, so Ё, which lies outside that range, is not included.
        return "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
    }


    public char toLowerChar(char c)
    {
        // manual Cyrillic case mapping is used on iOS
        if (Analytics.instance != null && Analytics.instance.getPlatform() == Platform.IOS)
            return toLowerCyrillic(c);
        else
            return Character.toLowerCase(c);
    }

    public char toUpperChar(char c)
    {
        // manual Cyrillic case mapping is used on iOS
        if (Analytics.instance != null && Analytics.instance.getPlatform() == Platform.IOS)
            return toUpperCyrillic(c);
        else
            return Character.toUpperCase(c);
    }
}
