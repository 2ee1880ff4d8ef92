/*
 * Builds a table of pack data held on the device, gathered from every Shelf, and gives each row a
 * trash button that passes the row's id range to the data manager and zeroes its size cell.
 * populate works in two passes. First, countSelected sizes the row array and lets each selected
 * descriptor write into one shared ConnectionOptions. Then it picks the columns from the profile
 * and those options, and addRows/addRow fill the array. The static factory, registered once,
 * creates the single instance and sends refresh to populate. confirmClearAll is a separate static
 * helper that asks for confirmation before running a list action.
 */
package app.game.files;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.catalog.ConnectionOptions;
import app.catalog.ListView;
import app.catalog.PackDescriptor;
import app.catalog.Shelf;
import app.catalog.Table;
import core.Analytics;
import resources.LanguageIds;
import config.AppState;
import config.Features;
import config.GameConfig;
import core.StringHash;
import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import app.language.LanguageIndex;
import pack.PackRecord;
import dialogs.DialogListener;
import dialogs.DialogResult;
import app.ui.TextLabel;
import app.ui.base.BaseScreen;
import app.ui.table.RowButton;
import app.ui.table.RowListener;
import tables.ColumnLayout;
import tables.DataRow;
import tables.DataTable;
import input.touch.Align;
import game.ScreenProvider;

/**
 * Lists cached packs and allows removing them.
 */
public class CacheScreen extends BaseScreen {

    /**
     * The factory reaches the screen only through the static instance, so create must run before
     * refresh.
     */
    private static class ScreenFactory implements ScreenProvider {
        /**
         * Creates the cache screen for the provided host.
         *
         * @param host screen host
         * @return screen instance
         */
        @Override
        public PurchaseTable create(PurchaseTable host) {
            // Each create replaces the shared instance, so later refresh calls fill the newest
            // screen.
            instance = new CacheScreen(host);
            return instance;
        }

        /**
         * Refreshes the cache view.
         *
         * @return {@code true} when data is available
         */
        @Override
        public boolean refresh() {
            return instance.populate();
        }
    }

    /**
     * The button is attached to the DELETE column in populate, so every row shares this one
     * listener and tells rows apart by the cell data.
     */
    private class TrashClickListener implements RowListener {
        /**
         * Removes a cached pack when the trash button is pressed.
         *
         * @param row row receiving the click
         * @param currentRow current row index (unused)
         * @param currentColumn current column index (unused)
         * @param data pack reference
         */
        @Override
        public void onClick(DataRow row, int currentRow, int currentColumn, Object data) {
            // The data is the CacheItem that addRow stored in the DELETE cell.
            CacheItem item = (CacheItem) data;
            // Rows whose variant is not selected, or, for rows without a variant, whose manifest
            // is not owned, ignore the click.
            if (item.isSelected()) {
                AppHolder.instance.getDataManager().addRange(profile.key,
                        item.item.getFileName(), null, item.start, item.end);

                // The numeric value is set to 0 as well as the text, so the SIZE cell stays
                // consistent for anything reading the value rather than the label.
                row.setCell(LanguageIds.SIZE, "0.00 MB", 0.0);
                AppHolder.instance.repaint();
            }
        }
    }

    /**
     * Ties a row to its manifest, the id range to clear, and the variant the row came from;
     * variant is null for rows built from unloaded manifests.
     */
    private class CacheItem {
        Table item;
        int start;
        int end;
        PackDescriptor variant;

        CacheItem(Table manifest, int start, int end, PackDescriptor variant) {
            this.item = manifest;
            this.start = start;
            this.end = end;
            this.variant = variant;
        }

        boolean isSelected() {
            // With no variant, ownership of the manifest decides whether the row can be deleted.
            return (variant != null)? variant.selected : item.isOwned();
        }
    }
    /**
     * Static, so the factory is registered at most once per process, however many times register
     * is called.
     */
    private static boolean initialized;
    private static CacheScreen instance;

    /**
     * Captured when the screen is constructed; later changes to AppState.current() are not seen by
     * this screen.
     */
    GameConfig profile = AppState.current();

    TextLabel messageLabel;
    DataTable table;

    /**
     * Creates the screen with the configured components.
     *
     * @param host screen host instance
     */
    public CacheScreen(PurchaseTable host) {
        super(host, true);

        messageLabel = new TextLabel(this);
        messageLabel.setBold(true);
        messageLabel.setWrap(true);
        addSection(messageLabel, 20, 1);

        table = new DataTable(host);
        table.setColumnCount(3);

        addSection(table, 80, 1);
    }

    /**
     * Writes one row into rows at index current and returns current + 1; the caller must have
     * sized rows for every call.
     */
    private int addRow(Table manifest, PackDescriptor pack, int current,
                       int sizeKb, DataRow[] rows, DecimalFormat format, boolean prefixOnly,
            boolean keepTitle, CacheItem item) {
        DataRow row = new DataRow(table);
        rows[current ++] = row;

        String file = manifest.getFileName();
        row.setText(LanguageIds.FILE, file);
        String title = manifest.getDescription();
        row.setText(LanguageIds.TITLE, title);

        // The tag is filled only when prefixOnly is true, and keepTitle picks the long label over
        // the short one. For example, prefixOnly true and keepTitle false gives shortLabel().
        String tag = (prefixOnly)? (keepTitle? pack.longLabel() : pack.shortLabel()) : "";
        row.setText(LanguageIds.TAG, tag);

        double sizeMb = sizeKb;
        // Converts kilobytes to megabytes. For example, 2048 KB gives 2.0 and shows as "2.00 MB".
        sizeMb = (sizeMb / 1024);

        // Very small sizes are raised so that no cached entry shows as zero. For example, 5 KB
        // gives about 0.0049, which is clamped to 0.01 and shows as "0.01 MB".
        if (sizeMb < .01) {
            sizeMb = .01;
        }
        row.setCell(LanguageIds.SIZE, format.format(sizeMb) + " MB", sizeMb);

        // A zero total yields 0 instead of dividing by zero. For example, 30 downloaded of 120
        // gives 25.0, shown as "25.00%".
        double fraction = (pack.total() == 0)? 0 : pack.downloaded * 100.0 / pack.total();
        row.setCell(LanguageIds.DONE, format.format(fraction) + "%", fraction);

        row.setCell(LanguageIds.DELETE, "", item);

        return current;
    }

    /**
     * The rows produced here must match the count from countSelected: one per selected variant of
     * each loaded, visible manifest, and one per owned, visible manifest that is not loaded.
     */
    private int addRows(Shelf catalog, int current, DataRow[] rows, DecimalFormat format,
            boolean keepTitle) {

        ArrayList<PackRecord> packs = catalog.getItems();
        if (packs == null) {
            return current;
        }

        for (PackRecord spec: packs) {
            // Entries that are not Tables are skipped, as countSelected skips them.
            if (spec instanceof Table) {
                Table manifest = (Table) spec;
                if (manifest.isLoaded() && !spec.isHidden()) {
                    PackDescriptor[] variants = manifest.getEntries();
                    if (variants != null) {
                        for (PackDescriptor pack : variants) {
                            if (pack.selected) {
                                // The row's id range runs from the manifest's id rounded down to a
                                // multiple of 100 and spans as many ids as the language index
                                // gives for this variant.
                                int linkCount = LanguageIndex.instance().groupFor(pack.key).slotCount(pack.index);
                                // Integer division drops the last two digits. For example, id 1234
                                // gives base 1200, and with 3 slots the range is 1200 to 1203.
                                int base = manifest.getId() / 100 * 100;
                                CacheItem item = new CacheItem(manifest, base, base + linkCount, pack);
                                current = addRow(manifest, pack, current, pack.sizeKb, rows, format, true, keepTitle, item);
                            }
                        }
                    }
                } else {
                    // A loaded but hidden manifest also reaches this branch and is skipped here by
                    // the isHidden check, which keeps it uncounted, as in countSelected.
                    if (!spec.isHidden() && spec.isOwned()) {
                        // Completed manifests use the app's default descriptor, and the others
                        // look up their own key with a hash of the slug.
                        PackDescriptor pack = (manifest.hasCompleted())?
                                manifest.findEntry(AppState.defaultName, AppState.defaultIndex)
                                : manifest.findEntry(
                                manifest.getKey(), StringHash.hash(manifest.getSlug()));
                        // Start and end are both the manifest id, so only that single id is
                        // cleared for this row.
                        CacheItem item = new CacheItem(manifest, manifest.getId(), manifest.getId(), null);
                        // getCount() is used as the size in kilobytes, and the tag is shown only
                        // while the manifest has not completed.
                        current = addRow(manifest, pack, current, manifest.getCount(),
                                rows, format, !manifest.hasCompleted(), keepTitle, item);
                    }
                }
            } else {
                continue;
            }
        }

        return current;
    }

    /**
     * Registers the screen once.
     */
    public static void register() {
        // Guards against registering a second factory.
        if (!initialized) {
            ScoreEntry.registerFactory(new ScreenFactory());
            initialized = true;
        }
    }

    /**
     * Shows a confirmation dialog and, on yes, runs the list action for the given item.
     */
    public static void confirmClearAll(ListView list, int itemId, PurchaseTable table) {
        // Same text as the label populate shows above the table.
        String message = String.format("%s. %s. %s",
                Analytics.context.getString(LanguageIds.DELETE_GAME_DATA),
                Analytics.context.getString(LanguageIds.CANNOT_BE_UNDONE),
                Analytics.context.getString(LanguageIds.CONTINUE_PROMPT));
        AppHolder.instance.showConfirm(message,
                new DialogListener() {
                    @Override
                    public void onResult(DialogResult result) {
                        // Any result other than YES leaves everything unchanged.
                        if (result == DialogResult.YES) {
                            // The current profile's key is given as both of the first two
                            // arguments, and itemId as both ends of the range.
                            list.addRange(AppState.current().key,
                                    AppState.current().key, null, itemId, itemId);
                            AppHolder.instance.dismissPopups();
                            AppHolder.instance.showScreen(table);
                        }
                    }
                });
    }

    /**
     * Counts the rows addRows will produce and, as a side effect, lets each selected variant apply
     * itself to options. populate reads those options to choose columns and labels.
     */
    private int countSelected(Shelf catalog, ConnectionOptions options) {
        int count = 0;
        ArrayList<PackRecord> packs = catalog.getItems();
        if (packs == null) {
            return count;
        }

        for (PackRecord spec: packs) {
            if (spec instanceof Table) {
                if (spec.isHidden()) {
                    continue;
                }
                Table manifest = (Table) spec;
                if (manifest.isLoaded()) {
                    PackDescriptor[] variants = manifest.getEntries();
                    if (variants != null) {
                        for (PackDescriptor pack : variants) {
                            if (pack.selected) {
                                // Every selected variant of every shelf writes into the same
                                // options object, so later shelves can override what earlier ones
                                // set.
                                pack.applyTo(options);
                                count ++;
                            }
                        }
                    }
                } else {
                    if (spec.isOwned()) {
                        count ++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Fills the table with cached pack items.
     *
     * @return {@code true} when the table is populated
     */
    public boolean populate() {
        ConnectionOptions options = new ConnectionOptions();

        ArrayList<Shelf> catalogs = Shelf.getAll();
        int count = 0;
        for (Shelf catalog: catalogs) {
            count += countSelected(catalog, options);
        }

        // With nothing to show, the action is disabled and the table keeps its previous columns
        // and rows.
        if (count == 0) {
            setActionEnabled(false);
            return false;
        }

        String message = String.format("%s. %s. %s",
                Analytics.context.getString(LanguageIds.DELETE_GAME_DATA),
                Analytics.context.getString(LanguageIds.CANNOT_BE_UNDONE),
                Analytics.context.getString(LanguageIds.CONTINUE_PROMPT));
        messageLabel.setText(message);

        ArrayList columns = new ArrayList();
        // The FILE column exists only when the profile shows names, although every row still
        // stores a FILE value.
        if (profile.isNameShown()) {
            DataTable.addColumn(columns, LanguageIds.FILE, Align.LEFT, null, 0);
        }
        DataTable.addColumn(columns, LanguageIds.TITLE, Align.LEFT, null, 0);
        // The C0 and TAG columns are added only when the profile's features are enabled.
        if (Features.isEnabled(profile.features)) {
            DataTable.addColumn(columns, LanguageIds.C0, Align.LEFT, null, 2);
            // The TAG column is left out only when options are both notified and pending. The last
            // argument depends on pending.
            if (!options.notified || !options.pending) {
                if (!options.pending) {
                    DataTable.addColumn(columns, LanguageIds.TAG, Align.LEFT, null, 5);
                } else {
                    DataTable.addColumn(columns, LanguageIds.TAG, Align.LEFT, null, 2);
                }
            }
        }
        DataTable.addColumn(columns, LanguageIds.SIZE, Align.RIGHT, null, 0);
        DataTable.addColumn(columns, LanguageIds.DONE, Align.RIGHT, null, 0);
        DataTable.addColumn(columns, LanguageIds.DELETE, Align.LEFT, null, 0);

        ColumnLayout model = new ColumnLayout(columns);
        // Sort order tries DONE first, then TAG, FILE, SIZE and C0.
        model.setSortKeys(new int[]{LanguageIds.DONE, LanguageIds.TAG,
                LanguageIds.FILE, LanguageIds.SIZE, LanguageIds.C0});

        RowButton touchButton = new RowButton("base/trash.png", new TrashClickListener());
        model.setButton(LanguageIds.DELETE, touchButton);

        table.setColumns(model);
        setActionEnabled(true);

        // The array is sized from the first pass; addRows must fill exactly this many entries.
        DataRow[] rows = new DataRow[count];

        DecimalFormat format = new DecimalFormat("0.00");
        int current = 0;

        for (Shelf catalog: catalogs) {
            // The long tag label is used only when options are not pending.
            current = addRows(catalog, current, rows, format, !options.pending);
        }
        table.setRows(rows);
        // The SIZE column is hidden after the rows are set, but its cells still hold values that
        // the trash listener updates.
        table.setColumnVisible(LanguageIds.SIZE, false);
        table.refresh();

        return true;
    }
}
