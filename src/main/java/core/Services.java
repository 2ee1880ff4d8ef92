/*
 * Holds the single options-screen service object, which owns the grid layout tuner and builds the
 * menu button colour option. layout is created once when the class loads, and menus() returns that
 * same instance, so both names share one tuner. The colour option keeps its value in one global
 * preference string. Choosing it moves that value to the next of the settings' colour names.
 */
package core;

import game.ActionValue;
import game.GridLayoutTuner;
import game.LayoutTuner;
import game.OptionEntry;
import game.PlayerSettings;
import game.PreferenceKeys;
import game.Preferences;
import game.Environment;
import resources.LanguageIds;

/** Services of the options screen: the tuner of its grid, and the menu (button) colour option. */
public final class Services {
    /** The options screen's layout. */
    public static final Services layout = new Services();
    private final GridLayoutTuner tuner = new GridLayoutTuner();

    private Services() {
    }

    public LayoutTuner tuner() {
        return tuner;
    }

    /** The options of the menus. */
    public static Services menus() {
        return layout;
    }

    /** The button colour option: each choice moves to the next of the settings' colour names. */
    public OptionEntry createOption(final PlayerSettings settings) {
        final String key = PreferenceKeys.globalPrefix + "preferences.buttonColor";
        return new OptionEntry(LanguageIds.MENU_COLOR, key, new ActionValue() {
            public String getText() {
                // Green is the text shown until a colour has been stored.
                return Environment.getInstance().getPreferences().getString(key, "Green");
            }

            public void activate() {
                String[] names = settings.colourNames;
                int next = 0;
                for (int i = 0; i < names.length; i++) {
                    // Case is ignored and the last match wins. With no match, next stays 0, so an
                    // unknown stored value restarts at the first name. For names {red, green,
                    // blue} and a stored Green, i = 1 matches and next = 2.
                    if (names[i].equalsIgnoreCase(getText())) next = (i + 1) % names.length;
                }
                Preferences prefs = Environment.getInstance().getPreferences();
                // Upper-cases only the first letter, so blue is stored as Blue and the rest of the
                // name is kept as it is.
                prefs.putString(key, Character.toUpperCase(names[next].charAt(0)) + names[next].substring(1));
                prefs.flush();
                changed();
            }
        });
    }
}
