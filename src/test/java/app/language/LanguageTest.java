/*
 * Checks language handling: LayoutRegistry turns language codes into configs, each config applies
 * its own upper and lower case, LetterPicker draws filler letters from the language's script, and
 * LayoutFactory builds keyboard layouts whose rows match their letters. The registry is a shared
 * instance, and setLanguage changes it for every later test and class. A keyboard test also needs
 * an app config and a preference that it sets and then overwrites.
 */
package app.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.quiz.LetterPicker;
import config.AppState;
import config.GameConfig;
import game.Environment;
import game.PreferenceKeys;
import org.junit.Test;

public class LanguageTest {
    /**
     * The one shared registry; languages set here stay set after the test ends.
     */
    private final LayoutRegistry registry = LayoutRegistry.getInstance();

    @Test
    public void aliasesResolveToTheirLanguageAndUnknownCodesToNone() {
        // The code iw gives a config whose own code is he, and no and nb give the very same
        // object.
        assertEquals("he", registry.configFor("iw").getCode());
        assertSame(registry.configFor("no"), registry.configFor("nb"));
        // An unknown code gives null instead of a fallback config.
        assertNull(registry.configFor("xx"));
        registry.setLanguage("de");
        // Setting an unknown code leaves the earlier language in place, so the default layout
        // stays de.
        registry.setLanguage("xx");
        assertEquals("de", LayoutRegistry.getDefaultLayout());
    }

    @Test
    public void letterCaseFollowsTheLanguage() {
        LanguageConfig tr = registry.configFor("tr");
        assertEquals("İSTANBUL", tr.normalize("istanbul"));
        assertEquals('ı', tr.toLowerChar('I'));
        assertEquals('İ', registry.configFor("az").titleCase('i'));
        assertEquals('I', registry.configFor("en").toUpper('i'));
        // ß stays as it is, whereas Java's own String.toUpperCase would turn it into SS, so
        // normalize is not a plain default uppercase.
        assertEquals("STRAßE", registry.configFor("de").normalize("straße"));
        assertEquals("ЁЖ", registry.configFor("ru").normalize("ёж"));
        assertEquals('ж', registry.configFor("bg").toLowerChar('Ж'));
    }

    @Test
    public void fillerLettersAreOfTheLanguagesScript() {
        // One picker is reused; computeWeights is called for each language before its letters are
        // picked.
        LetterPicker picker = new LetterPicker();
        String[][] cases = {{"be", "CYRILLIC"}, {"he", "HEBREW"}, {"hy", "ARMENIAN"}, {"ka", "GEORGIAN"},
                {"ur", "ARABIC"}, {"la", "LATIN"}};
        for (String[] c : cases) {
            LanguageConfig config = registry.configFor(c[0]);
            picker.computeWeights(config);
            // Fifty picks per language, each checked against the script named in the case; the
            // language code is the failure message.
            for (int i = 0; i < 50; i++)
                assertEquals(c[0], Character.UnicodeScript.valueOf(c[1]), Character.UnicodeScript.of(picker.pickLetter(config)));
        }
    }

    @Test
    public void keyboardLayoutsFitTheirRowsAndLanguage() {
        // Reading preferences needs a current app config, so one is added only when none exists.
        if (AppState.current() == null)
            AppState.addConfig(GameConfig.quiz());
        String upperKeys = PreferenceKeys.globalPrefix + "preferences.keyboardUppercase";
        registry.setLanguage("en");
        // With the uppercase preference left as is, letter 7 of the tr layout is a plain I.
        assertEquals('I', (char) LayoutFactory.createLayout("tr").getLetters().get(7));
        // With the preference set to false, the same letter becomes dotless ı. The key is
        // overwritten right after the layout is built, so false applies only to that layout.
        Environment.getInstance().getPreferences().putBoolean(upperKeys, false);
        KeyboardLayoutData tr = LayoutFactory.createLayout("tr");
        Environment.getInstance().getPreferences().putString(upperKeys, null);
        assertEquals("tr", tr.getCode());
        assertEquals(32, tr.getLetters().size());
        assertEquals('ı', (char) tr.getLetters().get(7));
        // For every code, the letter row sizes must add up to the letter count, and there must be
        // 26 symbols; zz is not a known code but still yields a layout.
        for (String code : new String[] {"lv", "az", "sv", "gl", "et", "sh", "zz"}) {
            KeyboardLayoutData k = LayoutFactory.createLayout(code);
            int sum = 0;
            for (int n : k.getLetterRows())
                sum += n;
            assertEquals(code, sum, k.getLetters().size());
            assertEquals(code, 26, k.getSymbols().size());
        }
        // bs yields the hr layout, and an unknown code yields en.
        assertEquals("hr", LayoutFactory.createLayout("bs").getCode());
        assertEquals("en", LayoutFactory.createLayout("zz").getCode());
        assertTrue(LayoutFactory.createLayout("fi").getSymbols().contains('Ä'));
        assertTrue(LayoutFactory.createLayout("lv").getLetters().contains('F'));
    }
}
