/*
 * Starts the app headless once for the class, on a temporary home seeded with one extracted pack.
 * The tests, run in name order, cover the level screen, opening a level by tap and as a trial, and
 * the minutes-played report at pause. The class also provides the helpers the other test classes
 * import: onUi runs a step on the Swing event thread and rethrows its failure; drain lets the
 * worker and UI queues settle; awaitScreen waits out timer-posted screen changes; children, find
 * and field read widget trees and private fields by reflection. All tests share one GameScreen and
 * whatever state earlier tests leave behind.
 */
package app.game.files;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.catalog.GameSession;
import app.catalog.Shelf;
import app.catalog.ListView;
import app.game.storage.GameManager;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.quiz2.GameScreen;
import app.quiz2.ProblemScreen;
import app.quiz2.PuzzleBoard;
import config.AppState;
import config.GameConfig;
import dialogs.Dialog;
import input.touch.TouchEvent;
import messages.ServerRequest;
import network.ServerListener;
import network.ServerMessage;
import pack.PackRecord;
import widgets.Widget;

/** The start as app.Main runs it (headless): the level screen, opening a level, the minutes played. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuizStartTest {
    static GameManager manager;
    static GameScreen host;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("app.home", Files.createTempDirectory("quiz").toString());
        // Colours was downloaded before this start: its files are in the data home.
        File colours = new File(System.getProperty("app.home"), "public/Games/QZ/3");
        colours.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream("packs/Resources/QZ/Zips/p2000300.zip"))) {
            // Each entry is copied to a file of its own name directly in the folder; Files.copy
            // reads the current entry to its end, and the loop stops when getNextEntry returns
            // null.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Files.copy(zip, new File(colours, e.getName()).toPath());
            }
        }
        AppState.addConfig(GameConfig.quiz());
        manager = new GameManager();
        host = new GameScreen(manager, false);
        onUi(() -> {
            host.initPreferences();
            host.onStart();
            host.onResume();
        });
        drain();
    }

    public interface Step {
        /**
         * Unlike Runnable, a step may throw checked exceptions.
         */
        void run() throws Exception;
    }

    /** Runs the step on the UI thread, as the window's events run, and passes on what it throws. */
    public static void onUi(Step step) throws Exception {
        // Carries the exception out of the event-thread lambda. Errors such as a failed assertion
        // are not caught here and come out of invokeAndWait itself.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Waits, 20 s at most, for the 1 ms timers begun so far (a loaded game's screen comes up on
     * one): a timer begun after them runs after them. Then the screen is to show.
     */
    public static void awaitScreen(Object screen) throws Exception {
        java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
        // Scheduled from the UI thread with repeat false, so it fires once.
        onUi(() -> core.Analytics.instance.schedule(ran::countDown, 1, false));
        assertTrue("timers not run in 20 s", ran.await(20, java.util.concurrent.TimeUnit.SECONDS));
        assertSame(screen, AppHolder.instance.getCurrentScreen());
    }

    static void drain() throws Exception {
        drain(manager);
    }

    /**
     * Waits until the worker and the UI thread have run what each queued for the other, the way
     * the program hands work over: a call that waits for the manager's worker (the fill of no
     * saved games), then a task posted to the UI thread, a few rounds.
     */
    public static void drain(ListView manager) throws Exception {
        for (int i = 0; i < 6; i++) {
            // The first half of a round blocks until the manager's worker has run what was queued
            // before it.
            manager.updateSelection(AppState.current().key, new ArrayList());
            FutureTask<Object> ui = new FutureTask<Object>(() -> null);
            core.Analytics.instance.getMainHandler().post(ui);
            // Each round waits up to 20 s for an empty task on the main handler; get throws a
            // TimeoutException if it has not run by then. Six rounds cover handoffs back and forth
            // up to that depth.
            ui.get(20, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    static ArrayList<Widget> children(Widget w) throws Exception {
        // Looked up on Widget, where children is declared, so the helper works for any subclass.
        Field f = Widget.class.getDeclaredField("children");
        f.setAccessible(true);
        return (ArrayList<Widget>) f.get(w);
    }

    /** A shown widget of the class in the tree under w with a size, or null. */
    static Widget find(Widget w, Class<?> type) throws Exception {
        // Depth first, checking the widget before its children and the children in list order;
        // hidden subtrees are skipped.
        if (type.isInstance(w) && w.isVisible() && w.getWidth() > 0 && w.getHeight() > 0) {
            return w;
        }
        for (Widget c : children(w)) {
            Widget found = c.isVisible() ? find(c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void test1LevelScreenListsBundledPacks() {
        assertTrue(AppHolder.instance.getCurrentScreen() instanceof HighScoreScreen);
        ArrayList<String> names = new ArrayList<String>();
        for (PackRecord level : ((HighScoreScreen) AppHolder.instance.getCurrentScreen()).levels) {
            names.add(level.getDisplayName());
        }
        assertTrue(names.toString(), names.contains("Animals") && names.contains("Food"));
        assertTrue("the pack downloaded before is on the device", Shelf.getOrCreate("QZ").findById(2000300).isAvailable());
    }

    @Test
    public void test2TapOpensTheLevelsFirstItem() throws Exception {
        HighScoreScreen levels = (HighScoreScreen) AppHolder.instance.getCurrentScreen();
        Widget content = (Widget) levels.getContent();
        // A quarter of the way across and 20 px below the top of the content, which is inside the
        // first item.
        int x = content.getX() + content.getWidth() / 4, y = content.getY() + 20;
        onUi(() -> {
            TouchEvent tap = new TouchEvent(x, y);
            AppHolder.instance.onTouch(tap);
            tap.releaseAt(x, y);
            AppHolder.instance.onTouch(tap);
        });
        drain();
        onUi(() -> {
            BaseGameView game = (BaseGameView) AppHolder.instance.getHomeScreen();
            assertSame(game, AppHolder.instance.getCurrentScreen());
            assertNotNull(game.getCurrentGame());
            // The game opened is the first item of the first listed pack.
            assertEquals(levels.levels.get(0).getFirstId(), game.getCurrentGame().getLevel());
            assertNotNull("question board", find(game, PuzzleBoard.class));
            Widget answers = find(game, ProblemScreen.class), area = ((app.game.view.BaseScreen) game).getContentArea();
            assertTrue("answer panel above the bar", answers.getY() + answers.getHeight() <= area.getY() + area.getHeight());
            // Turned: the landscape layout shares the panels of the portrait one and shows them.
            AppHolder.instance.setWindowSize(800, 480);
            AppHolder.instance.paint(new input.touch.Canvas(new java.awt.image.BufferedImage(800, 480, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics()));
            Widget turned = find(game, ProblemScreen.class);
            assertTrue("landscape answer panel", turned != null && turned.getY() + turned.getHeight() <= area.getY() + area.getHeight());
            AppHolder.instance.setWindowSize(480, 800);
            // Help makes the game its own back target; back from help, then from the game, goes to the levels.
            ((app.game.view.GameScreen) game).new HelpAction().onAction(null);
            AppHolder.instance.getCurrentScreen().onBack();
            game.onBack();
            assertSame(levels, AppHolder.instance.getCurrentScreen());
        });
    }

    @Test
    public void test2TrialPackShowsItsBoardUnderTheOfferAndYesOpensIt() throws Exception {
        HighScoreScreen levels = (HighScoreScreen) AppHolder.instance.getCurrentScreen();
        BaseGameView game = (BaseGameView) AppHolder.instance.getHomeScreen();
        PackRecord colours = Shelf.getOrCreate("QZ").findById(2000300);
        // With no pack server the pack opens from its files; it is not bought: a trial.
        System.setProperty("app.packServer", "http://127.0.0.1:9");
        try {
            onUi(() -> levels.openLevel(colours));
            drain();
        } finally {
            System.clearProperty("app.packServer");
        }
        // The game screen is brought up by a timer, so this waits for it instead of checking at
        // once.
        awaitScreen(game);
        Field text = Dialog.class.getDeclaredField("text");
        text.setAccessible(true);
        // Dialog's private text field and press(int) method are opened by reflection to read the
        // offer and press its button.
        Method press = Dialog.class.getDeclaredMethod("press", int.class);
        press.setAccessible(true);
        onUi(() -> {
            assertSame(game, AppHolder.instance.getCurrentScreen());
            GameSession played = (GameSession) game.getCurrentGame();
            assertEquals(2000300, played.getLevel());
            // The board is the trial pack's: its first item's answer is spelled on it.
            Object board = field(field(field(game, "answerPanel"), "activeMode"), "letterBoard");
            assertEquals(played.getSolution(played.getSession().getNextPack()), field(board, "answer"));
            Dialog offer = null;
            // Scans every open dialog; if several match, the last one whose text begins with the
            // unlock prompt is kept.
            for (Widget d : (ArrayList<Widget>) field(AppHolder.instance, "dialogs")) {
                if (d instanceof Dialog && String.valueOf(text.get(d)).startsWith(core.Analytics.instance.getString(resources.LanguageIds.UNLOCK_PACK))) {
                    offer = (Dialog) d;
                }
            }
            // The trial pack's game comes with the offer to unlock it; Yes buys it and it stays open.
            assertNotNull(offer);
            // Presses the offer's first button.
            press.invoke(offer, 0);
            assertTrue(colours.isOwned());
            assertSame(game, AppHolder.instance.getCurrentScreen());
            assertSame(played, game.getCurrentGame());
        });
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up the superclasses so inherited private fields are found too; a name found
        // nowhere ends in a NullPointerException once the walk passes Object.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f.get(o);
                }
            }
        }
    }

    @Test
    public void test3MinutesPlayedReportedOnPause() throws Exception {
        ArrayList<ServerRequest> replies = new ArrayList<ServerRequest>();
        onUi(() -> ((BaseGameView) AppHolder.instance.getHomeScreen()).addListener(new ServerListener() {
            public void onConnected() {
            }

            public void onDisconnected() {
            }

            public void onMessage(ServerMessage m) {
                // Collects only ServerRequest messages with action 7.
                if (m instanceof ServerRequest && ((ServerRequest) m).getAction() == 7) {
                    replies.add((ServerRequest) m);
                }
            }
        }));
        onUi(() -> {
            GameScreen.MinuteTicker ticker = host.new MinuteTicker();
            // Two minute ticks, so the report sent at pause carries an amount of 2.
            ticker.onTimer();
            ticker.onTimer();
            // Set just before the pause; the file check below shows that the pause saved it.
            core.Analytics.instance.getSettings().setEcId(5L);
            host.onPause();
        });
        drain();
        // what was put while playing is on disk once the app is paused
        assertTrue(new String(Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("app.home"),
                "preferences.properties"))).contains("ec_id=5"));
        assertEquals(1, replies.size());
        assertEquals(2, replies.get(0).getAmount());
        // An error code of 0 in the reply.
        assertEquals(0, replies.get(0).getErrorCode());
    }
}
