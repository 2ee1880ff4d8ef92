/*
 * Builds the options screen once in the constructor. PlayerSettings fills the general group, then
 * a genre setting and one row per registered ScreenProvider follow, and the privacy groups are
 * appended. The groups are flattened into rows, which the inner Rows widget both draws and
 * hit-tests top down with one row height, so onDraw and onTouch must skip and count rows
 * identically. A tap on an entry goes to choose, which toggles or runs the value and refreshes the
 * screen.
 */
package game;

import java.util.ArrayList;

import app.catalog.GenreCatalog;
import app.game.files.CacheScreen;
import app.game.files.ScoreEntry;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import app.ui.ContentView;
import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import resources.LanguageIds;
import widgets.Widget;

/**
 * The options screen, built by the settings' own add*Option methods: hint confirmation,
 * animations, UI style, menu colour, the genres and the downloaded packs, then the privacy group.
 * One row an option; a tap turns a checkbox on or off (saved at once) or runs the option's action.
 */
public class SettingsPage extends BaseScreen {
    private final OptionScreen options = new OptionScreen();
    /** The rows top down: an OptionGroup (its title) or an OptionEntry. */
    private final ArrayList<Object> rows = new ArrayList<Object>();

    public SettingsPage(PlayerSettings settings, PurchaseTable back) {
        super("Settings", back);
        setTitleId(LanguageIds.SETTINGS);
        OptionGroup general = new OptionGroup(0);
        settings.addHintOption(general);
        settings.addAnimationsOption(general);
        settings.addUiStyleOption(general);
        settings.addMenuOption(general);
        // The genre setting offers codes 1..22; its entry reuses the key it was already bound to.
        MultiSelectSetting genres = GenreCatalog.createGenreSettings(true, 22, settings);
        general.add(new OptionEntry(LanguageIds.GENRES, genres.key, genres));
        // Runs before the factory list is read for the rows below.
        CacheScreen.register();
        for (final ScreenProvider factory : ScoreEntry.getFactories()) {
            // Every provider row shares this label id and key, and its value only opens that
            // provider's screen with this page to return to.
            general.add(new OptionEntry(LanguageIds.CACHED_PACKS, "cachedPacksNotUsed", new ActionValue() {
                public String getText() {
                    return "";
                }

                public void activate() {
                    ScoreEntry.open(factory, SettingsPage.this);
                }
            }));
        }
        options.add(general);
        settings.addPrivacyOptions(options);
        // Each group is followed by its entries, so row order is screen order.
        for (OptionGroup group : options.getGroups()) {
            rows.add(group);
            rows.addAll(group.getEntries());
        }
        setContent(new Rows());
    }

    /** The entry with this label, or null. */
    public OptionEntry findEntry(int labelId) {
        // Returns the first match; several provider rows share LanguageIds.CACHED_PACKS, so only
        // the first of those is found.
        for (Object row : rows)
            if (row instanceof OptionEntry && ((OptionEntry) row).getLabelId() == labelId)
                return (OptionEntry) row;
        return null;
    }

    /** What a tap on the entry does: a checkbox turns over, an action runs. */
    public void choose(OptionEntry entry) {
        if (entry.getValue() instanceof CheckboxOption)
            ((CheckboxOption) entry.getValue()).toggle();
        else if (entry.getValue() instanceof ActionValue)
            ((ActionValue) entry.getValue()).activate();
        // A value of neither kind is left unchanged, but refresh still runs.
        refresh();
    }

    private class Rows extends Widget implements ContentView {
        Rows() {
            super(SettingsPage.this);
        }

        public void onRefresh() {
        }

        private int rowHeight() {
            return Analytics.instance.getDevice().unit();
        }

        @Override
        public void onDraw(Canvas c) {
            // Row height is the device unit; e.g. h 48 gives pad 12, text size 19 and a 24-pixel
            // checkbox.
            int h = rowHeight(), pad = h / 4, y = top;
            TextStyle st = Analytics.instance.newPaint();
            st.setSize(h * 2 / 5);
            st.setVerticalAlign(Align.CENTER);
            for (Object row : rows) {
                st.setColor(Colors.TEXT);
                st.setAlign(Align.LEFT);
                if (row instanceof OptionGroup) {
                    int title = ((OptionGroup) row).getTitleId();
                    // A title of 0 draws no header and takes no height, as with the general group.
                    if (title == 0)
                        continue;
                    c.fillRect(left, y, width, h, Colors.DIVIDER);
                    st.setBold(true);
                    c.drawText(Analytics.instance.getString(title), left + pad, y + h / 2, st);
                    st.setBold(false);
                } else {
                    OptionEntry entry = (OptionEntry) row;
                    c.drawText(Analytics.instance.getString(entry.getLabelId()), left + pad, y + h / 2, st);
                    int s = h / 2, x = left + width - pad - s;
                    if (entry.getValue() instanceof CheckboxOption) {
                        c.fillRect(x, y + h / 4, s, s, Colors.OUTLINE);
                        // A 2-pixel outline around a square filled blue when checked and white
                        // otherwise; e.g. s 24 leaves a 20-pixel inner square.
                        c.fillRect(x + 2, y + h / 4 + 2, s - 4, s - 4,
                                ((CheckboxOption) entry.getValue()).isChecked() ? Colors.BLUE : Colors.WHITE);
                    } else if (entry.getValue() instanceof ActionValue) {
                        st.setAlign(Align.RIGHT);
                        c.drawText(((ActionValue) entry.getValue()).getText() + "  >", left + width - pad, y + h / 2, st);
                    }
                    c.fillRect(left, y + h - 1, width, 1, Colors.DIVIDER);
                }
                y += h;
            }
        }

        @Override
        public void onTouch(TouchEvent e) {
            if (!e.isTap())
                return;
            int y = top;
            for (Object row : rows) {
                // Skipped exactly as in onDraw, so tap positions line up with drawn rows; titled
                // group rows take height but ignore taps.
                if (row instanceof OptionGroup && ((OptionGroup) row).getTitleId() == 0)
                    continue;
                if (e.getY() >= y && e.getY() < y + rowHeight() && row instanceof OptionEntry) {
                    choose((OptionEntry) row);
                    return;
                }
                y += rowHeight();
            }
        }
    }
}
