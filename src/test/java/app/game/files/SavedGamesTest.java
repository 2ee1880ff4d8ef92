/*
 * Drives saved games through the quiz as a player reaches them, with every UI step run through
 * QuizStartTest.onUi and followed by a drain of the shared GameManager. The tests run in name
 * order because each one starts on the screen and with the state the previous one left. The class
 * setup writes a damaged saved game into a fresh data home, starts the host, collects the server
 * messages that arrive without an error code, and plays two levels so that readable games are
 * saved. Widgets are then tapped or clicked, and assertions read private fields by reflection.
 */
package app.game.files;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.catalog.Record;
import app.game.storage.GameManager;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.quiz2.GameScreen;
import config.AppState;
import config.GameConfig;
import core.Analytics;
import dialogs.Dialog;
import input.touch.TouchEvent;
import network.ServerListener;
import network.ServerMessage;
import panels.CommandBar;
import panels.NavBar;
import requests.UserMessage;
import widgets.Button;

/**
 * Saved games, review and notes as the quiz reaches them: two levels played and saved, the
 * load-game screen from the game's menu, a review of the answers with a confirm and a note sent to
 * the server stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SavedGamesTest {
    /**
     * Shared by every test; onUi drains it after each step, so work the UI queued on it is
     * finished before the next assertion runs.
     */
    static GameManager manager;
    /**
     * The screen that is current right after start, cast to HighScoreScreen; play and level look
     * levels up on it.
     */
    static HighScoreScreen levels;
    /**
     * The home screen after start; it holds the current game whose level and points the tests
     * read.
     */
    static app.game.view.GameScreen game;
    /**
     * Filled only by the listener added in start, and only with UserMessage instances whose error
     * code is 0; tests 3 and 4 count its entries, so its size carries over from one test to the
     * next.
     */
    static ArrayList<UserMessage> reports = new ArrayList<UserMessage>();
    /**
     * Points of the Animals game when it was saved in start; test 1 compares them with the points
     * its listed record carries.
     */
    static int animalsPoints;

    /**
     * Running the drain after the step means effects the step queued on the manager are complete
     * before the caller's next line.
     */
    static void onUi(QuizStartTest.Step step) throws Exception {
        QuizStartTest.onUi(step);
        QuizStartTest.drain(manager);
    }

    /**
     * getDeclaredField looks only at the runtime class's own fields, so a field declared in a
     * superclass throws NoSuchFieldException here.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Presses the button of the dialog on top (0 is yes). */
    static void answerDialog(int button) throws Exception {
        // press is not public, so it is reached through reflection and made accessible before it
        // is invoked.
        Method press = Dialog.class.getDeclaredMethod("press", int.class);
        press.setAccessible(true);
        // The dialog is read inside the UI step; if none is showing, invoke gets a null target and
        // throws.
        onUi(() -> press.invoke(AppHolder.instance.getVisibleDialog(), button));
    }

    /** Opens the level, answers items the way a solved board does and saves the game; its points. */
    static int play(String name, int answers) throws Exception {
        // Opening runs in its own step, so the drain after it completes before any answer is
        // given.
        onUi(() -> levels.openLevel(level(name)));
        onUi(() -> {
            // Popups shown while the level opens are closed first, so they cannot take the steps
            // that follow.
            AppHolder.instance.dismissPopups();
            for (int i = 0; i < answers; i++) {
                // The static flag is raised only around onAnswer and lowered before advanceGame,
                // so it is never left set after the loop.
                app.game.view.GameScreen.advancingPacks = true;
                game.onAnswer();
                app.game.view.GameScreen.advancingPacks = false;
                game.advanceGame(false, false);
            }
            // Saved inside the same step as the answers, so what is written is the state the loop
            // just reached.
            game.saveGameIfNotFinished(true);
        });
        // Read after onUi has drained the manager; these are the points of whichever game is
        // current on the home screen at that moment.
        return game.getCurrentGame().getPoints();
    }

    static pack.PackRecord level(String name) {
        // Linear search by display name; the first match wins, and null comes back when nothing
        // matches.
        for (pack.PackRecord p : levels.levels) {
            if (p.getDisplayName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    @BeforeClass
    public static void start() throws Exception {
        // A new temporary data home for each run keeps saved games from earlier runs out of the
        // load list; it is set before any file is written and before the manager exists.
        System.setProperty("app.home", Files.createTempDirectory("quiz").toString());
        // A saved game from before this start whose state file was cut short: one byte (a tag
        // without its value) in its first part.
        java.nio.file.Path home = java.nio.file.Paths.get(System.getProperty("app.home"));
        // Files.write does not create parent folders, so both folders are made first.
        Files.createDirectories(home.resolve("Games/QZ"));
        Files.createDirectories(home.resolve("GameStates/QZ"));
        // The game file and its state file share one name, so they belong to the same saved game.
        Files.write(home.resolve("Games/QZ/2999999.hgf"), new byte[] { 0, 0, 0, 1, 0, 0, 0, 1, 0 });
        Files.write(home.resolve("GameStates/QZ/2999999.hgs"), new byte[] { 0, 0, 0, 2, 0, 0, 0, 1, 20, 0, 0, 0, 1, 0 });
        // The quiz config is added only when it is missing, so a run after another test class that
        // registered it does not add it twice.
        if (AppState.getConfig("QZ") == null) {
            AppState.addConfig(GameConfig.quiz());
        }
        manager = new GameManager();
        // initPreferences, onStart and onResume run in that order inside one UI step, and the
        // drain follows only after all three.
        GameScreen host = new GameScreen(manager, false);
        onUi(() -> {
            host.initPreferences();
            host.onStart();
            host.onResume();
        });
        // Both casts rely on startup leaving the level screen current and the quiz screen as the
        // home screen.
        levels = (HighScoreScreen) AppHolder.instance.getCurrentScreen();
        game = (app.game.view.GameScreen) AppHolder.instance.getHomeScreen();
        onUi(() -> game.addListener(new ServerListener() {
            public void onConnected() {
            }

            public void onDisconnected() {
            }

            public void onMessage(ServerMessage m) {
                // Messages that carry an error code or are not user messages are dropped, so
                // reports counts only accepted messages.
                if (m instanceof UserMessage && m.getErrorCode() == 0) {
                    reports.add((UserMessage) m);
                }
            }
        }));
        // Animals gets two answers and Food one. Food is played last, so it is the current game,
        // and Animals is left as a saved game that is not current.
        animalsPoints = play("Animals", 2);
        play("Food", 1);
    }

    @Test
    public void test1LoadGameListsTheSavedGames() throws Exception {
        // LoadGameListener is an inner class of the screen, so it is created on game; the action
        // is given no event.
        onUi(() -> game.new LoadGameListener().onAction(null));
        LoadGamePage page = (LoadGamePage) AppHolder.instance.getCurrentScreen();
        Object[] rows = (Object[]) field(page.getContent(), "rows");
        // Three rows: the two played levels and the damaged game written in start.
        assertEquals(3, rows.length);
        assertEquals(level("Animals").getFirstId(), ((Record) field(rows[0], "file")).getLevel());
        // Not the current game (Food is): its points come with it.
        assertTrue(animalsPoints > 0);
        assertEquals(animalsPoints, ((Record) field(rows[0], "file")).getPoints());
        // The game that cannot be read is listed with no record; selected, it cannot be loaded.
        assertNull(field(rows[2], "file"));
        tables.DataTable table = (tables.DataTable) field(page.getContent(), "table");
        // The same row height the table uses: four fifths of the device unit, but never below 16.
        // For example, a unit of 40 gives 32. A tap 3.5 rows down lands in the middle of the
        // fourth band; because it selects index 2, one band sits above the first row.
        int rh = Math.max(16, Analytics.instance.getDevice().unit() * 4 / 5);
        tap(table.getX() + 5, table.getY() + rh * 7 / 2);
        assertEquals(2, table.getSelectedIndex());
        // For a row with no record, the first command (load) is disabled.
        assertFalse(((CommandBar) field(page.getContent(), "commandBar")).getButtons()[0].isEnabled());
    }

    @Test
    public void test2DetailsStepAndTheSelectedGameLoads() throws Exception {
        // Relies on test 1 leaving the load page current.
        GameFilesPanel panel = (GameFilesPanel) ((LoadGamePage) AppHolder.instance.getCurrentScreen()).getContent();
        tables.DataTable table = (tables.DataTable) field(panel, "table");
        int rh = Math.max(16, Analytics.instance.getDevice().unit() * 4 / 5);
        // 1.5 rows down is the middle of the first data row, Animals.
        tap(table.getX() + 5, table.getY() + rh * 3 / 2);
        Button[] bar = ((CommandBar) field(panel, "commandBar")).getButtons();
        Button[] nav = ((NavBar) field(panel, "navButtons")).getButtons();
        // After bar[3], isListVisible reports true; nav[0] is disabled while the first row is
        // selected.
        onUi(() -> bar[3].click());
        assertTrue(panel.isListVisible());
        assertFalse(nav[0].isEnabled());
        String first = ((app.ui.TextLabel) field(panel, "detailPane")).getText();
        // nav[1] moves the selection to row 1 and changes the details; nav[0] goes back, and the
        // first text shows again.
        onUi(() -> nav[1].click());
        assertEquals(1, table.getSelectedIndex());
        assertNotEquals(first, ((app.ui.TextLabel) field(panel, "detailPane")).getText());
        onUi(() -> nav[0].click());
        assertEquals(first, ((app.ui.TextLabel) field(panel, "detailPane")).getText());
        LoadGamePage page = (LoadGamePage) AppHolder.instance.getCurrentScreen();
        // onBack only leaves the detail state: the same panel stays in use and isListVisible turns
        // false, so bar[0] still acts on the selected row.
        onUi(() -> page.onBack());
        assertFalse(panel.isListVisible());
        // The level is checked right after the drain, but the game screen may be shown later, so
        // the test waits for it.
        onUi(() -> bar[0].click());
        assertEquals(level("Animals").getFirstId(), game.getCurrentGame().getLevel());
        QuizStartTest.awaitScreen(game);
        assertSame(game, AppHolder.instance.getCurrentScreen());
    }

    @Test
    public void test3ReviewShowsTheAnswersAndAConfirmReachesTheServer() throws Exception {
        // Opens the review for the game loaded in test 2.
        onUi(() -> game.new EyeballAction().onAction(null));
        ReviewAnswersPanel review = (ReviewAnswersPanel) AppHolder.instance.getCurrentScreen();
        // Row 1 carries a question and row 2 none, and the next button is disabled.
        ArrayList rows = (ArrayList) field(review, "rows");
        assertNotNull(field(rows.get(1), "question"));
        assertNull(field(rows.get(2), "question"));
        assertFalse(((Button) field(review, "nextButton")).isEnabled());
        Object row = rows.get(0);
        // The key is read before the click so it can be compared with the message the confirm
        // sends.
        String solution = (String) field(row, "questionKey");
        onUi(() -> ((Button) field(row, "saveButton")).click());
        // Exactly one accepted report: the confirm sent it, and nothing in start did.
        assertEquals(1, reports.size());
        assertEquals(solution, reports.get(0).getMessage());
    }

    @Test
    public void test4NoteTypedOnTheAnswerPageIsSent() throws Exception {
        ReviewAnswersPanel review = (ReviewAnswersPanel) AppHolder.instance.getCurrentScreen();
        ArrayList rows = (ArrayList) field(review, "rows");
        widgets.Widget second = (widgets.Widget) rows.get(1);
        // Just inside the first cell of the second row, past the review's padding and the cell
        // spacing, 2 pixels in; the tap is at half the row's height.
        int x = second.getX() + (int) field(review, "padding") + (int) field(review, "cellSpacing") + 2;
        tap(x, second.getY() + second.getHeight() / 2);
        AnswerEditor editor = review.getAnswerEditor();
        assertSame(editor, AppHolder.instance.getCurrentScreen());
        // From the editor, next and then note open the note page. Each click runs in its own step,
        // so the drain lands in between.
        onUi(() -> ((Button) field(editor, "nextButton")).click());
        onUi(() -> ((Button) field(editor, "noteButton")).click());
        AnswerInputPage notes = (AnswerInputPage) AppHolder.instance.getCurrentScreen();
        onUi(() -> {
            // Characters are typed one at a time, and submit is clicked in the same step, so the
            // drain runs only after both.
            for (char c : "x2".toCharArray()) {
                AppHolder.instance.typeChar(c);
            }
            ((Button) field(notes, "submitButton")).click();
        });
        // Button 0 accepts the dialog that submit shows; the editor is current again afterwards.
        answerDialog(0);
        assertSame(editor, AppHolder.instance.getCurrentScreen());
        assertEquals(2, reports.size());
        assertTrue(reports.get(1).getExtra().endsWith("x2"));
        // The sent text also shows in the answer field of row 0.
        assertEquals(reports.get(1).getExtra(), ((app.ui.TextLabel) field(rows.get(0), "answerField")).getText());
        // Reopened, the review keeps the note and a confirmation given after it.
        onUi(() -> ((Button) field(rows.get(1), "saveButton")).click());
        // The home screen is shown and the review is opened again in one step. The rows list read
        // earlier still carries the flag, so the same row objects are reused.
        onUi(() -> {
            AppHolder.instance.showScreen(game);
            game.new EyeballAction().onAction(null);
        });
        assertTrue((boolean) field(rows.get(1), "saved"));
        assertEquals(reports.get(1).getExtra(), ((app.ui.TextLabel) field(rows.get(0), "answerField")).getText());
        // Finished, the level opens from the level screen on its review; back there and reopened
        // from it, the review keeps a confirmation.
        play("Animals", 4);
        // After four more answers and a save, opening Animals from the level screen brings back
        // the same review object.
        onUi(() -> levels.openLevel(level("Animals")));
        assertSame(review, AppHolder.instance.getCurrentScreen());
        // Row 2 is confirmed, the review is left with back and then reopened; the saved flag on
        // that row survives.
        onUi(() -> ((Button) field(rows.get(2), "saveButton")).click());
        onUi(() -> review.onBack());
        onUi(() -> levels.openLevel(level("Animals")));
        assertTrue((boolean) field(rows.get(2), "saved"));
    }

    /**
     * Press and release at one point in one step, so the drain comes only after the release.
     */
    static void tap(int x, int y) throws Exception {
        onUi(() -> {
            TouchEvent t = new TouchEvent(x, y);
            AppHolder.instance.onTouch(t);
            t.releaseAt(x, y);
            AppHolder.instance.onTouch(t);
        });
    }
}
