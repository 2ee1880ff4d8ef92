/*
 * Stores a set of numeric codes as one comma-separated preference string and links itself to an
 * OptionGrid that draws and toggles them. getSelected parses the string into a boolean array on
 * each call. toggle flips one code and rewrites the whole list. activate puts the grid on a new
 * screen whose back target is the current one.
 */
package game;

import app.game.view.AppHolder;
import app.game.view.BaseScreen;
import app.ui.ContentView;
import resources.LanguageIds;
import widgets.ScrollPanel;

/**
 * A setting that keeps several codes (1..count) under its preference key, as a list such as
 * "1,3,4" (the form PlayerSettings.parseEnabledIndices reads); the grid shows the codes offered.
 * Chosen on the options screen, it opens its grid on a screen of its own.
 */
public class MultiSelectSetting extends ActionValue {
    /** The selection while none is stored: the one the settings read then. */
    private static final String DEFAULT = "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22";
    private final int count;
    private final OptionGrid grid;

    public MultiSelectSetting(int count, String key, OptionGrid grid) {
        this.count = count;
        this.grid = grid;
        // Binding here lets the setting work without an OptionEntry; an entry made with the same
        // key binds it again to the same value.
        bind(key);
        // Gives the grid this setting, so its drawing and taps read and change these codes.
        grid.setSetting(this);
    }

    /** The codes chosen, indexed by code (slot 0 unused). */
    public boolean[] getSelected() {
        String list = Environment.getInstance().getPreferences().getString(key, null);
        boolean[] chosen = new boolean[count + 1];
        // A missing or empty string falls back to DEFAULT, empty parts are skipped and codes above
        // count are dropped; e.g. with count 20 the list "2,,21" selects only 2.
        for (String part : (list == null || list.isEmpty() ? DEFAULT : list).split(","))
            if (part.length() > 0 && Integer.parseInt(part) <= count)
                chosen[Integer.parseInt(part)] = true;
        return chosen;
    }

    public boolean isSelected(int code) {
        return getSelected()[code];
    }

    /** Turns a code on or off, writes the settings and tells the listener. */
    public void toggle(int code) {
        boolean[] chosen = getSelected();
        chosen[code] = !chosen[code];
        StringBuilder list = new StringBuilder();
        // Rebuilds the list in ascending code order, so the stored string never depends on tap
        // order; e.g. {1,3} with 4 toggled gives "1,3,4".
        for (int i = 1; i <= count; i++)
            if (chosen[i])
                list.append(list.length() > 0 ? "," : "").append(i);
        Preferences prefs = Environment.getInstance().getPreferences();
        prefs.putString(key, list.toString());
        prefs.flush();
        AppHolder.instance.repaint();
        changed();
    }

    /** How many of the offered codes are chosen, e.g. "12 / 19". */
    @Override
    public String getText() {
        int n = 0;
        for (int i = 0; i < grid.getOptionCount(); i++)
            n += isSelected(grid.getCode(i)) ? 1 : 0;
        return n + " / " + grid.getOptionCount();
    }

    /** Shows the grid on its own screen, scrolling; back returns to the screen shown now. */
    @Override
    public void activate() {
        class Page extends ScrollPanel implements ContentView {
            Page() {
                super(null);
                setContent(grid);
            }

            public void onRefresh() {
            }
        }
        BaseScreen screen = new BaseScreen("Genres", AppHolder.instance.getCurrentScreen());
        screen.setTitleId(LanguageIds.GENRES);
        screen.setContent(new Page());
        AppHolder.instance.showScreen(screen);
    }
}
