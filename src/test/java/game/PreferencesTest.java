package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreferencesTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void flushedValuesAreReadBackAfterTheHomeIsReopened() throws Exception {
        Preferences prefs = new Environment(home.getRoot()).getPreferences();
        prefs.putInt("coins", -42);
        prefs.putLong("time", 1234567890123L);
        prefs.putString("name", "Ada = \u00e9");
        prefs.putBoolean("sound", true);
        prefs.flush();
        prefs.putInt("unsaved", 1);

        Preferences again = new Environment(home.getRoot()).getPreferences();
        assertEquals(-42, again.getInt("coins", 0));
        assertEquals(1234567890123L, again.getLong("time", 0));
        assertEquals("Ada = \u00e9", again.getString("name", null));
        assertTrue(again.getBoolean("sound", false));
        assertEquals(7, again.getInt("unsaved", 7));
    }
}
