/*
 * Starts the quiz app once for the class on a temporary home and runs tests in name order that
 * share its state. test2 leaves the pack undownloaded after a failed download, test3 downloads it,
 * test4 deletes it through the cached packs table, and test9 puts its files back by hand. Helpers
 * act as a user would: they open a level, tap at coordinates, and paint into an offscreen image so
 * layout and loading run. They also read private fields by reflection to check results. onUi runs
 * each step on the UI thread, and drain lets the worker's answers arrive.
 */
package app.game.files;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static app.game.files.QuizStartTest.onUi;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.catalog.QuizPack;
import app.catalog.Shelf;
import app.game.storage.GameManager;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.game.view.PurchaseTable;
import browser.ContentViewer;
import config.AppState;
import config.GameConfig;
import game.SettingsPage;
import input.touch.Canvas;
import input.touch.TouchEvent;
import resources.LanguageIds;
import store.SessionStore;
import widgets.Widget;

/** Pack downloads from the level screen, the cached packs table, options, legal pages, genres. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PacksAndOptionsTest {
    static GameManager manager;
    static BaseGameView view;
    static SessionStore settings;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("app.home", Files.createTempDirectory("quiz").toString());
        // The config may already be registered by another test class in the same JVM.
        if (AppState.getConfig("QZ") == null)
            AppState.addConfig(GameConfig.quiz());
        manager = new GameManager();
        app.quiz2.GameScreen host = new app.quiz2.GameScreen(manager, false);
        onUi(() -> {
            host.initPreferences();
            host.onStart();
            host.onResume();
        });
        drain();
        // Read only after drain, once start-up has created the home screen and its state.
        view = (BaseGameView) AppHolder.instance.getHomeScreen();
        settings = (SessionStore) view.getGameState();
    }

    static void drain() throws Exception {
        QuizStartTest.drain(manager);
    }

    static QuizPack pack(int id) {
        return (QuizPack) Shelf.getOrCreate("QZ").findById(id);
    }

    /** Opens the level on the level screen, as a tap on it does: not on disk, it downloads. */
    static void openLevel(QuizPack level) throws Exception {
        onUi(() -> {
            // Open popups are dismissed first, so the dialog checked below is the one this open
            // shows.
            AppHolder.instance.dismissPopups();
            HighScoreScreen levels = (HighScoreScreen) view.getDisplayScreen();
            AppHolder.instance.showScreen(levels);
            levels.openLevel(level);
            // Checked before drain, so the progress dialog is up before the download work has run.
            assertTrue(AppHolder.instance.getVisibleDialog() instanceof PackProgressDialog);
        });
        drain();
    }

    static void draw() {
        // Paints the whole app into an offscreen image the size of the window, so anything laid
        // out or loaded during painting has happened.
        AppHolder.instance.paint(new Canvas(new BufferedImage(AppHolder.instance.getWidth(), AppHolder.instance.getHeight(), BufferedImage.TYPE_INT_ARGB).createGraphics()));
    }

    static void tap(int x, int y) {
        TouchEvent t = new TouchEvent(x, y);
        AppHolder.instance.onTouch(t);
        // The same event object is delivered twice, pressed and then released at the same point,
        // which the widgets treat as a tap.
        t.releaseAt(x, y);
        AppHolder.instance.onTouch(t);
    }

    static String noticeText() throws Exception {
        Widget notice = AppHolder.instance.getVisibleDialog();
        // getDeclaredField looks only at the dialog's own class, so that class must declare the
        // text field itself.
        Field f = notice.getClass().getDeclaredField("text");
        f.setAccessible(true);
        return (String) f.get(notice);
    }

    static int value(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    static SettingsPage options() throws Exception {
        // A one-element array carries the page out of the lambda.
        SettingsPage[] page = new SettingsPage[1];
        onUi(() -> {
            AppHolder.instance.dismissPopups();
            page[0] = (SettingsPage) view.getSettingsScreen(view);
            AppHolder.instance.showScreen(page[0]);
            draw();
        });
        return page[0];
    }

    @Test
    public void test2FailedDownloadShowsFailure() throws Exception {
        System.setProperty("app.packServer", "file:/nonexistent-pack-folder");
        try {
            openLevel(pack(2000300));
        } finally {
            // Cleared in finally so later tests use the normal pack server even if the open
            // throws.
            System.clearProperty("app.packServer");
        }
        onUi(() -> {
            assertEquals("Download failed", noticeText());
            assertFalse(pack(2000300).isDownloaded());
            AppHolder.instance.dismissPopups();
        });
    }

    @Test
    public void test3LevelIsDownloadedExtractedAndLoaded() throws Exception {
        openLevel(pack(2000300));
        onUi(() -> {
            assertFalse(AppHolder.instance.getVisibleDialog() instanceof PackProgressDialog);
            assertTrue(pack(2000300).isDownloaded());
            assertEquals(2000300, view.getCurrentGame().getLevel());
        });
        // The extracted pack file sits in the public games folder of the data home.
        assertTrue(new File(System.getProperty("app.home"), "public/Games/QZ/3/2000300.hgf").exists());
    }

    @Test
    public void test4CachedPacksTableListsAndTrashDeletes() throws Exception {
        QuizPack colours = pack(2000300);
        SettingsPage page = options();
        onUi(() -> {
            // The bought, downloaded pack is listed by its language, whose trash deletes its id.
            page.choose(page.findEntry(LanguageIds.CACHED_PACKS));
            CacheScreen cache = (CacheScreen) AppHolder.instance.getCurrentScreen();
            draw();
            // Row height is at least 16, otherwise four fifths of the device unit (unit 40 gives
            // 32). y = top + 1.5 rows is the middle of the first row below a header one row tall.
            int rh = Math.max(16, core.Analytics.instance.getDevice().unit() * 4 / 5);
            tap(cache.table.getScreenX() + 5, cache.table.getScreenY() + rh * 3 / 2);
            assertEquals(colours.getDescription(), cache.table.getSelectedRow().getText(LanguageIds.TITLE));
            // Wholly downloaded; its trash covers the pack's games; at 480 px the title and the
            // trash column's header fit.
            assertEquals("100.00%", cache.table.getSelectedRow().getText(LanguageIds.DONE));
            Object item = cache.table.getSelectedRow().getValue(LanguageIds.DELETE);
            // The trash item's end - start range spans exactly the pack's game count.
            assertEquals(colours.getCount(), value(item, "end") - value(item, "start"));
            input.touch.TextStyle st = new input.touch.TextStyle();
            // Text size is two fifths of the row height, for example 12 when the row is 32.
            st.setSize(rh * 2 / 5);
            Object title = cache.table.getColumn(LanguageIds.TITLE), trash = cache.table.getColumn(LanguageIds.DELETE);
            assertTrue(value(title, "w") >= st.measureText(colours.getDescription()));
            st.setBold(true);
            assertTrue(value(trash, "w") >= st.measureText(core.Analytics.instance.getString(LanguageIds.DELETE)));
            // The trash column also ends inside the table's right edge.
            assertTrue(value(trash, "x") + value(trash, "w") <= cache.table.getX() + cache.table.getWidth());
            // Same row, 5 px from the table's right edge, which falls in the trash column.
            tap(cache.table.getScreenX() + cache.table.getWidth() - 5, cache.table.getScreenY() + rh * 3 / 2);
        });
        drain();
        assertFalse(colours.isDownloaded());
        // The pack's whole folder is gone, not just its file.
        assertFalse(new File(System.getProperty("app.home"), "public/Games/QZ/3").exists());
    }

    @Test
    public void test6OptionToggledIsSaved() throws Exception {
        SettingsPage page = options();
        // The option is off before the tap.
        assertFalse(settings.doNotConfirmHintUse());
        onUi(() -> {
            Widget content = (Widget) page.getContent();
            // The first option sits near the top left of the page content.
            tap(content.getScreenX() + 10, content.getScreenY() + 5);
        });
        assertTrue(settings.doNotConfirmHintUse());
        // The change is written to the preferences file right away, without waiting for a pause.
        assertTrue(new String(Files.readAllBytes(new File(System.getProperty("app.home"), "preferences.properties").toPath())).contains("doNotConfirmHintUse=true"));
        // The button colour chosen (after Green, Black) is the face of a button with no style of its own.
        onUi(() -> {
            page.choose(page.findEntry(LanguageIds.MENU_COLOR));
            widgets.Button button = new widgets.Button(page, LanguageIds.BACK, null);
            button.setSize(60, 20);
            BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_ARGB);
            button.paint(new Canvas(image.createGraphics()));
            // Pixel (4, 10) lies inside the 60×20 button's face.
            assertEquals(core.Colors.BLACK.getArgb(), image.getRGB(4, 10));
        });
    }

    @Test
    public void test7LegalPagesShowTheirText() throws Exception {
        SettingsPage page = options();
        int[] entries = { LanguageIds.PRIVACY_POLICY, LanguageIds.TERMS_AND_CONDITIONS };
        String[] heads = { "Privacy Policy", "Terms and Conditions" };
        for (int i = 0; i < entries.length; i++) {
            int entry = entries[i];
            ContentViewer[] viewer = new ContentViewer[1];
            onUi(() -> {
                // The options page is shown again each round, so choose starts from it and not
                // from the previous viewer.
                AppHolder.instance.showScreen(page);
                page.choose(page.findEntry(entry));
                viewer[0] = (ContentViewer) AppHolder.instance.getCurrentScreen();
                assertSame(page, viewer[0].getTargetScreen());
            });
            // The page is read on its own thread, from this machine (stubs/legal); its text comes to the UI thread.
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getName().equals("page reader"))
                    t.join(20000);
            onUi(() -> draw());
            // The message argument prints the text when the check fails.
            assertTrue(viewer[0].getText(), viewer[0].getText().startsWith(heads[i]));
        }
    }

    @Test
    public void test8GenresChosenAreSaved() throws Exception {
        SettingsPage page = options();
        // The flag is set before the tap on the genre grid.
        assertTrue(settings.getFlags()[15]);
        onUi(() -> {
            page.choose(page.findEntry(LanguageIds.GENRES));
            PurchaseTable genres = AppHolder.instance.getCurrentScreen();
            draw();
            Widget grid = (Widget) ((app.game.view.BaseScreen) genres).getContent();
            // A tap near the top left of the grid hits its first cell.
            tap(grid.getScreenX() + 10, grid.getScreenY() + 10);
        });
        assertFalse(settings.getFlags()[15]);
        assertTrue(settings.getFlags()[1]);
        // The grid change also marks the settings as needing a refresh.
        assertTrue(settings.needsRefresh());
    }

    @Test
    public void test9ZipOfADownloadCutShortLeavesThePacksOnDisk() throws Exception {
        // Colours unpacked, and in the download folder the zip of a download that was cut short.
        File home = new File(System.getProperty("app.home"));
        // The extracted pack folder and the download folder that holds the zip.
        new File(home, "public/Games/QZ/3").mkdirs();
        new File(home, "Games/QZ").mkdirs();
        // One-byte files are enough, since only their presence is checked.
        Files.write(new File(home, "public/Games/QZ/3/2000300.hgf").toPath(), new byte[1]);
        Files.write(new File(home, "Games/QZ/p2000300.zip").toPath(), new byte[1]);
        // The pack list loaded at a start marks the packs found on disk.
        manager.addRef("QZ", "QZ");
        drain();
        assertTrue(pack(2000300).isDownloaded());
    }
}
