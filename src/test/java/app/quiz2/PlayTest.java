/*
 * Plays quiz levels headless, as a window would: keys and word cells are found through private
 * fields, and their centres are tapped. Tests run in name order and share one GameManager, host
 * and puzzle screen, which start builds again when a test restarts the game. UI steps go through
 * QuizStartTest.onUi, and drain lets the manager finish queued work before assertions read the
 * session or the coin balance. settle waits on repaint callbacks until the coin animation and any
 * pending action are over. Coin checks take the balance before an action and compare it with the
 * board's price for that action.
 */
package app.quiz2;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.catalog.GameSession;
import app.catalog.PackCurrency;
import app.catalog.Shelf;
import app.catalog.TierTables;
import app.game.files.HighScoreScreen;
import app.game.storage.GameManager;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import config.AppState;
import config.GameConfig;
import dialogs.Dialog;
import input.touch.TouchEvent;
import keyinput.KeyRecord;
import keyinput.LetterBoard;
import pack.PackRecord;
import panels.HighScoresPanel;
import widgets.Widget;

/** A level played as the window plays it (headless): boards, hints, coins, level end, bonuses. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    /**
     * All three are reassigned by every call to start, so a restart replaces them.
     */
    static GameManager manager;
    static GameScreen host;
    static PuzzleScreen quiz;

    @BeforeClass
    public static void begin() throws Exception {
        // A fresh data home is set before the first start, so no game saved by an earlier run is
        // loaded.
        System.setProperty("app.home", Files.createTempDirectory("quiz").toString());
        start();
    }

    /** Starts the game as app.Main does, on the data home set. */
    static void start() throws Exception {
        if (AppState.getConfig("QZ") == null)
            AppState.addConfig(GameConfig.quiz());
        manager = new GameManager();
        host = new GameScreen(manager, false);
        ui(() -> {
            host.initPreferences();
            host.onStart();
            host.onResume();
        });
        // Drained before the home screen is read, so startup work is finished.
        drain();
        quiz = (PuzzleScreen) AppHolder.instance.getHomeScreen();
    }

    static void ui(app.game.files.QuizStartTest.Step step) throws Exception {
        app.game.files.QuizStartTest.onUi(step);
    }

    static void drain() throws Exception {
        app.game.files.QuizStartTest.drain(manager);
    }

    /**
     * Walks from the runtime class up through its superclasses and returns the first field with
     * that name, so a subclass field hides a same-named one above it. A name that is never found
     * runs past Object, where getSuperclass gives null and the next lookup throws
     * NullPointerException.
     */
    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f.get(o);
                }
    }

    /**
     * Finds only a method declared on c itself that takes one int; the Integer argument is unboxed
     * by invoke.
     */
    static Object call(Object o, Class<?> c, String name, Object arg) throws Exception {
        Method m = c.getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        return m.invoke(o, arg);
    }

    /**
     * Not wrapped in a UI step; callers call it from inside one.
     */
    static void tap(int x, int y) {
        TouchEvent e = new TouchEvent(x, y);
        AppHolder.instance.onTouch(e);
        e.releaseAt(x, y);
        AppHolder.instance.onTouch(e);
    }

    static void press(Widget dialog, int button) throws Exception {
        call(dialog, Dialog.class, "press", button);
    }

    static int balance() {
        return PackCurrency.getInstance().getBalance();
    }

    /**
     * Assumes the screen's current game is a GameSession; otherwise the cast fails.
     */
    static GameSession game() {
        return (GameSession) quiz.getCurrentGame();
    }

    /** Opens a level from the level screen, as a tap on it does; dialogs shown on the way go. */
    static void open(String title) throws Exception {
        // Every shelf item with a matching title is opened, so two items with the same title would
        // both be opened.
        ui(() -> {
            for (Object o : Shelf.getOrCreate("QZ").getItems())
                if (((PackRecord) o).getTitle().equals(title))
                    ((HighScoreScreen) quiz.getDisplayScreen()).openLevel((PackRecord) o);
        });
        drain();
        // The drain runs first, so dialogs that the opening queued have appeared before they are
        // dismissed.
        ui(() -> AppHolder.instance.dismissPopups());
    }

    static BaseBoard board() throws Exception {
        // The board is the active mode of the answer panel, and letters returns the letter board
        // inside it.
        return (BaseBoard) get(get(quiz, "answerPanel"), "activeMode");
    }

    static LetterBoard letters() throws Exception {
        return (LetterBoard) get(board(), "letterBoard");
    }

    /**
     * Waits until the coins of an answer have arrived and the next item shows; asking to move on
     * hurries them, and the game clock redraws every second.
     */
    static void settle() throws Exception {
        // The latch counts down from the repainter once nothing animates and no action is pending.
        // The repainter is installed before navigation is asked for, so the first qualifying
        // repaint is not missed.
        final CountDownLatch done = new CountDownLatch(1);
        AppHolder.instance.setRepainter(() -> {
            if (!quiz.animating && quiz.pendingAction == 0)
                done.countDown();
        });
        ui(() -> quiz.isNavigationAllowed());
        // Fails after 20 seconds without such a repaint; the repainter is removed afterwards so
        // later repaints no longer touch the latch.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        AppHolder.instance.setRepainter(null);
        drain();
    }

    /** Taps the keys of the letter board's answer; wrong 1 taps a wrong key first, 2 only that. */
    static void spell(int wrong) throws Exception {
        ui(() -> {
            LetterBoard b = letters();
            String answer = (String) get(b, "answer");
            KeyRecord[] keys = (KeyRecord[]) get(b, "keys");
            boolean[] used = new boolean[keys.length];
            // p = -1 stands for the wrong key: the first key whose letter is not in the answer,
            // ignoring case. With wrong 2 the upper bound is 0, so only that key is tapped. For
            // answer CAT and wrong 1: one key outside C, A and T, then C, A, T. Only keys with a
            // negative code and no shift qualify, and used stops one key being tapped twice, so a
            // word with a repeated letter needs two keys for it.
            for (int p = wrong > 0 ? -1 : 0; p < (wrong == 2 ? 0 : answer.length()); p++)
                for (int k = 0; k < keys.length; k++)
                    if (!used[k] && keys[k].getCode() < 0 && !keys[k].isShiftDown() && (p < 0
                            ? answer.toUpperCase().indexOf(Character.toUpperCase(keys[k].getKey())) < 0
                            : Character.toUpperCase(keys[k].getKey()) == Character.toUpperCase(answer.charAt(p)))) {
                        used[k] = true;
                        // keyCell is not public and takes the key's index; its third value is used
                        // as both width and height, so the tap lands in the middle of a square
                        // cell.
                        int[] c = (int[]) call(b, LetterBoard.class, "keyCell", k);
                        tap(c[0] + c[2] / 2, c[1] + c[2] / 2);
                        // One key per position; if no key fits a position, nothing is tapped for
                        // it and the answer stays short.
                        break;
                    }
        });
    }

    /** Answers letter boards until the choice board shows. */
    static void playToChoice() throws Exception {
        // At most five letter items are answered; if the choice board has not come by then, the
        // assertion fails.
        for (int i = 0; i < 5 && !(board() instanceof LetterChoiceMode); i++) {
            spell(0);
            settle();
        }
        assertTrue(board() instanceof LetterChoiceMode);
    }

    /** Answers the current item: right words on a choice board until it moves on, else its spelling. */
    static void answer() throws Exception {
        // On a choice board, right words are picked, up to five, until the current item moves on;
        // any other board is spelled. Either way, settle waits for the coins.
        int found = game().getCurrent();
        if (board() instanceof LetterChoiceMode)
            for (int k = 0; k < 5 && game().getCurrent() == found; k++)
                choose(true);
        else
            spell(0);
        settle();
    }

    /** Picks a word of the choice board: a right one or a wrong one. */
    static void choose(boolean right) throws Exception {
        ui(() -> {
            Object grid = get(board(), "choiceGrid");
            stats.StatsComponent puzzle = (stats.StatsComponent) get(board(), "wordPuzzle");
            Object[] words = (Object[]) get(grid, "words"), cells = (Object[]) get(grid, "cells");
            for (int i = 0; i < words.length; i++) {
                int index = (Integer) get(words[i], "index");
                // < binds tighter than ==, so this reads (index < answer count) == right: the
                // words below the answer count are the right ones. The first unchosen word of the
                // wanted kind is tapped; if there is none, the step taps nothing.
                if (!puzzle.isChosen(index) && index < puzzle.getAnswerCount() == right) {
                    Widget v = (Widget) get(cells[i], "view");
                    tap(v.getX() + v.getWidth() / 2, v.getY() + v.getHeight() / 2);
                    return;
                }
            }
        });
    }

    @Test
    public void test1SpelledWordCountsAndEarnsCoins() throws Exception {
        open("Animals");
        ui(() -> {
            // The tool bar: each menu command shows its word, in rows that leave each button
            // wide enough for it to read.
            java.util.ArrayList labels = new java.util.ArrayList();
            // addMenuItems fills the first list with command ids. Each button must show the string
            // for its id and be at least 1.5 device units wide; for example, a unit of 40 needs 60
            // pixels.
            quiz.addMenuItems(labels, new java.util.ArrayList(), new java.util.ArrayList());
            for (Object id : labels) {
                widgets.Button b = quiz.findButton((Integer) id);
                assertEquals(core.Analytics.instance.getString((Integer) id), b.getText());
                assertTrue(b.getWidth() >= core.Analytics.instance.getDevice().unit() * 3 / 2);
            }
        });
        int found = game().getCurrent(), coins = balance();
        spell(1);
        // After spell(1), a wrong key tapped first, the item is not counted; reset clears the
        // board before the right spelling.
        ui(() -> assertEquals("a wrong word is not counted", found, game().getCurrent()));
        ui(() -> letters().reset());
        spell(0);
        ui(() -> {
            assertEquals(found + 1, game().getCurrent());
            assertTrue(game().getAnswerValue() > 0);
            // The balance rises by exactly the answer's value.
            assertEquals(coins + game().getAnswerValue(), balance());
        });
        settle();
        // New game, confirmed: the same level from its start, whose answers count.
        int level = game().getLevel();
        ui(() -> {
            // The resume listener asks first; button 0 accepts, and after the drain the same level
            // is back at item 0.
            quiz.new ResumeGameListener().onAction(null);
            press(AppHolder.instance.getVisibleDialog(), 0);
        });
        drain();
        ui(() -> assertTrue(level == game().getLevel() && game().getCurrent() == 0));
        spell(0);
        ui(() -> assertEquals(1, game().getCurrent()));
        settle();
    }

    @Test
    public void test2ClueGridOpensTheTappedPartAndItsNote() throws Exception {
        open("Animals");
        PuzzleBoard clue = (PuzzleBoard) get(quiz, "questionPanel");
        // Answers items, six at most, until the clue panel's active view is its grid view.
        for (int i = 0; i < 6 && get(clue, "activeView") != get(clue, "gridView"); i++)
            answer();
        widget.GridView grid = (widget.GridView) get(clue, "gridView");
        tagging.Tag part = grid.getSelection();
        app.quiz.ScoredItem item = (app.quiz.ScoredItem) game().getSession().getNextPack();
        // digitAt maps the point at a quarter of the grid's width and height to a part number for
        // the selection's mode; that part must not be open yet.
        int x = grid.getWidth() / 4, y = grid.getHeight() / 4, digit = widget.GridView.digitAt(part.getMode(), x, y, grid.getWidth(), grid.getHeight());
        ui(() -> {
            assertFalse(part.contains(digit));
            // Solved with nothing opened, a clue pays the most (ScoredItem's 5).
            assertEquals(5, item.scoreFor(true), 0);
            tap(grid.getX() + x, grid.getY() + y);
            // Tapping it opens the part: the tag's value becomes 3, the game is marked dirty, and
            // the clue's score for a solve drops from 5 to 4.
            assertTrue(part.contains(digit) && part.getValue() == 3 && game().isDirty());
            assertEquals("one part opened, three still covered", 4, item.scoreFor(true), 0);
            Widget mark = (Widget) get(clue, "popupView");
            // Tapping the middle of the clue's popup view shows a HintDialog with the clue text.
            tap(mark.getX() + mark.getWidth() / 2, mark.getY() + mark.getHeight() / 2);
            Widget note = AppHolder.instance.getVisibleDialog();
            assertTrue(note instanceof app.game.files.HintDialog);
            assertEquals("the clue's text", "Woolly farm animal", get(note, "text"));
            AppHolder.instance.dismissPopups();
        });
    }

    @Test
    public void test2ProgressIsRestoredAfterARestart() throws Exception {
        open("Food");
        spell(0);
        settle();
        int found = game().getCurrent();
        // The window closes at 0:53: the game is saved, and written before close returns.
        ui(() -> {
            game().setStep(53);
            host.onClose();
        });
        manager.flush();
        start();
        open("Food");
        ui(() -> {
            assertEquals(found, game().getCurrent());
            assertTrue("the clock at the close", game().getStep() >= 53);
            assertFalse(game().isFinished());
        });
    }

    @Test
    public void test2ReviewAskedForDuringTheCoinsOpensWhenTheyArrive() throws Exception {
        open("Food");
        spell(0);
        // The review is asked for while the answer's coins are still animating; the screen must
        // change only once the animation has ended, which the latch waits for.
        final CountDownLatch done = new CountDownLatch(1);
        ui(() -> {
            assertTrue(quiz.animating);
            quiz.new EyeballAction().onAction(null);
            AppHolder.instance.setRepainter(() -> {
                if (!quiz.animating)
                    done.countDown();
            });
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        AppHolder.instance.setRepainter(null);
        ui(() -> assertTrue(AppHolder.instance.getCurrentScreen() instanceof app.game.files.ReviewAnswersPanel));
        drain();
    }

    @Test
    public void test3WrongChoiceCostsCoins() throws Exception {
        open("Food");
        playToChoice();
        // The first wrong pick costs computePrice(2) and the second costs computePrice(5) at the
        // current difficulty, so the total drawn is their sum. Up to ten right picks then move the
        // item on.
        int coins = balance(), found = game().getCurrent(), first = board().computePrice(2, quiz.getDifficulty());
        choose(false);
        ui(() -> assertEquals(coins - first, balance()));
        choose(false);
        ui(() -> assertEquals(coins - first - board().computePrice(5, quiz.getDifficulty()), balance()));
        for (int i = 0; i < 10 && game().getCurrent() == found; i++)
            choose(true);
        assertEquals(found + 1, game().getCurrent());
        settle();
    }

    @Test
    public void test4EachHintChangesTheBoardForItsPrice() throws Exception {
        open("Animals");
        // A balance of 500 covers every hint. prices is indexed by hint number, not by its place
        // in order: hint 3 costs computePrice(5) and hint 4 computePrice(90).
        PackCurrency.getInstance().setBalance(500);
        int[] order = {3, 0, 1, 2, 4}, prices = {25, 15, 30, 5, 90};
        LetterBoard b = letters();
        int before = balance();
        ui(() -> {
            // Closing the menu (back, a tap outside, its X) buys no hint.
            AppHolder.instance.openMenu();
            // Back, a tap at (1, 1) outside the menu, and the middle of its close rectangle each
            // close the menu without a charge.
            AppHolder.instance.onKey(new input.touch.KeyInput(input.touch.KeyCode.BACK, (char) 27));
            AppHolder.instance.openMenu();
            tap(1, 1);
            AppHolder.instance.openMenu();
            int[] close = (int[]) get(AppHolder.instance.getVisibleDialog(), "close");
            tap(close[0] + close[2] / 2, close[1] + close[3] / 2);
            assertFalse(AppHolder.instance.isDialogShowing());
            assertEquals(before, balance());
            // Over the level screen the board's menu does not open.
            AppHolder.instance.showScreen(quiz.getDisplayScreen());
            // With the level screen shown, openMenu opens nothing; the quiz screen is shown again
            // afterwards.
            AppHolder.instance.openMenu();
            assertFalse(AppHolder.instance.isDialogShowing());
            AppHolder.instance.showScreen(quiz);
            AppHolder.instance.dismissPopups();
        });
        for (int h : order) {
            // Before check letters, spell(2) places exactly one wrong key, so the check has
            // something to send back.
            if (h == 3)
                spell(2);
            int coins = balance(), found = game().getCurrent(), fixed = fixed(b);
            ui(() -> {
                AppHolder.instance.openMenu();
                if (h == 3) {
                    // Check letters is tapped as a player taps it: enabled once a letter is placed.
                    int[] check = ((int[][]) get(AppHolder.instance.getVisibleDialog(), "buttons"))[3];
                    // The check is tapped at the middle of its rectangle in the menu, as a player
                    // taps it, rather than pressed by index.
                    tap(check[0] + check[2] / 2, check[1] + check[3] / 2);
                } else
                    press(AppHolder.instance.getVisibleDialog(), h);
                // Revealing the answer also counts it, which earns its coins.
                int earned = h == 4 ? game().getAnswerValue() : 0;
                // The balance falls by the hint's price; only hint 4 also adds the answer's value,
                // because it counts the answer.
                assertEquals(coins - board().computePrice(prices[h], quiz.getDifficulty()) + earned, balance());
            });
            // After the check, no key is marked and the board cannot be validated; each other hint
            // has its own visible effect.
            if (h == 3)
                assertFalse("the wrong letter went back", b.canValidate() || fixed(b) > 0);
            else if (h == 0)
                assertTrue(b.isFirstLetterShown());
            else if (h == 1)
                assertEquals(fixed + 1, fixed(b));
            else if (h == 2)
                assertTrue(b.isIncorrectRemoved());
            else
                assertTrue(b.isSolved() && game().getCurrent() == found + 1);
        }
        settle();
    }

    /**
     * Counts keys whose isCtrlDown is set; hint 1 must raise this count by one.
     */
    static int fixed(LetterBoard b) throws Exception {
        int n = 0;
        for (KeyRecord k : (KeyRecord[]) get(b, "keys"))
            n += k.isCtrlDown() ? 1 : 0;
        return n;
    }

    @Test
    public void test5LevelEndShowsGameOverAndHighScore() throws Exception {
        // The level is answered, six items at most, until the game is complete; the repaint then
        // lets the clock's next tick finish it.
        open("Animals");
        for (int i = 0; i < 6 && !game().isComplete(); i++)
            answer();
        // Read before the level ends, so it can be compared with the holder's dialog list once the
        // game is finished.
        Widget over = (Widget) get(quiz, "gameOverDialog");
        // The game clock's next tick ends the level.
        final CountDownLatch shown = new CountDownLatch(1);
        // The latch is set on the first repaint after the game is finished, with a 10 second
        // limit.
        AppHolder.instance.setRepainter(() -> {
            if (game().isFinished())
                shown.countDown();
        });
        ui(() -> AppHolder.instance.repaint());
        assertTrue(shown.await(10, TimeUnit.SECONDS));
        AppHolder.instance.setRepainter(null);
        ui(() -> {
            int index = game().getIndex();
            // The holder's private dialog list holds the game-over dialog but not the board view.
            assertTrue(((java.util.List) get(AppHolder.instance, "dialogs")).contains(over));
            assertFalse("no level board with it", ((java.util.List) get(AppHolder.instance, "dialogs")).contains(get(quiz, "boardView")));
            app.catalog.Slot best = quiz.getGameState().getHighScores().getRanking(index).getSlot(0);
            // Slot 0 of this level's ranking must exist, with a score no greater than the game's
            // step count.
            assertTrue("the level's time is a high score", best != null && best.score <= game().getStep());
            // Button 3 opens the HighScores page in this level's mode. The title row plus 20 rows
            // must fit the panel's height: for example, 21 rows of 30 need 630.
            press(over, 3);
            BaseScreen page = (BaseScreen) AppHolder.instance.getCurrentScreen();
            assertEquals("HighScores", page.getName());
            HighScoresPanel scores = (HighScoresPanel) page.getContent();
            assertEquals(index, scores.getMode());
            Method rowHeight = HighScoresPanel.class.getDeclaredMethod("rowHeight");
            rowHeight.setAccessible(true);
            assertTrue("the top row and the 20 rows fit", 21 * (Integer) rowHeight.invoke(scores) <= scores.getHeight());
            AppHolder.instance.showScreen(quiz);
            // Back on the quiz screen with the dialog shown again, button 0 starts the next level
            // after the drain.
            AppHolder.instance.showDialog(over);
            press(over, 0);
        });
        drain();
        // Animals has one level, so next level goes on to the next pack of its difficulty that has
        // more than one: Food's first level.
        ui(() -> assertEquals(2000200, game().getLevel()));
    }

    @Test
    public void test6BonusesCreditCoins() throws Exception {
        open("Food");
        // The expected amounts are computed with TierTables.scaleAmount from the config's start
        // and daily bonuses, using the numbers shown.
        int coins = balance(), start = TierTables.scaleAmount(AppState.current().startBonus, 104);
        Field due = BaseGameView.class.getDeclaredField("bonusDueAt");
        due.setAccessible(true);
        // bonusDueAt is static, so it is written with a null target; -1 is stored before the bonus
        // is shown.
        due.set(null, -1L);
        ui(() -> {
            quiz.showDailyBonus();
            press(AppHolder.instance.getVisibleDialog(), 0);
            assertEquals(coins + start, balance());
            // The daily bonus timer's offer, as it comes after ten minutes of play.
            ((core.RefreshListener) get(quiz, "bonusTimer")).onTimer();
            // Each offer is accepted with button 0, and each accepted offer adds its own amount on
            // top of the last.
            press(AppHolder.instance.getVisibleDialog(), 0);
            assertEquals(coins + start + TierTables.scaleAmount(AppState.current().dailyBonus, 103), balance());
        });
    }

    @Test
    public void test7TooFewCoinsOffersAnAdThatIsNotPaid() throws Exception {
        open("Food");
        ui(() -> {
            // With 3 coins, hint 4 opens the screen's coins dialog and leaves the board unsolved.
            PackCurrency.getInstance().setBalance(3);
            AppHolder.instance.openMenu();
            press(AppHolder.instance.getVisibleDialog(), 4);
            Widget coinsDialog = AppHolder.instance.getVisibleDialog();
            assertSame(get(quiz, "coinsDialog"), coinsDialog);
            assertFalse(letters().isSolved());
            // Button 2 of the coins dialog leads to a sign-in dialog. Accepting it leaves the
            // store signed out, and the balance stays at 3.
            press(coinsDialog, 2);
            Widget signIn = AppHolder.instance.getVisibleDialog();
            assertNotNull("no ad: sign in first", signIn);
            press(signIn, 0);
            assertFalse(core.Analytics.instance.getStore().isSignedIn());
            assertEquals(3, balance());
        });
    }

    @Test
    public void test8TrashOnASecondLevelAsksThenGoesBackToTheLevels() throws Exception {
        java.util.List<Throwable> failed = java.util.Collections.synchronizedList(new java.util.ArrayList<Throwable>());
        // Errors thrown on other threads, such as the manager's, are collected instead of printed,
        // so the test can assert that there were none.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(e));
        // Food's second level, opened as the level end's next level opens it.
        ui(() -> manager.addPage(AppState.current().key, "QZ", null, 2000201, 2000200, 0));
        // Waits for the manager to finish opening the level; its screen comes up later on a timer,
        // so the test then waits for it.
        drain();
        // A loaded game's screen is shown on a timer (checkPackStatus): Trash is pressed there.
        app.game.files.QuizStartTest.awaitScreen(quiz);
        ui(() -> {
            AppHolder.instance.dismissPopups();
            assertEquals(2000201, game().getLevel());
            quiz.new TrashHandler().onAction(null);
            press(AppHolder.instance.getVisibleDialog(), 0);
        });
        drain();
        // As on a first level: the bundled pack is kept, nothing fails on the game manager's thread.
        assertTrue(failed.toString(), failed.isEmpty());
        // After Trash and yes, the level screen is current.
        assertSame(quiz.getDisplayScreen(), AppHolder.instance.getCurrentScreen());
    }

    @Test
    public void test9DownloadedPackTrashedIsShadedAtOnceAndFetchedAtTheNextStart() throws Exception {
        PackRecord colours = Shelf.getOrCreate("QZ").findById(2000300);
        open("Colours");
        app.game.files.QuizStartTest.awaitScreen(quiz);
        ui(() -> AppHolder.instance.dismissPopups());
        spell(0);
        settle();
        // Each repaint notes whether it shows the pack on the device: the last one after Delete -> Yes does not.
        boolean[] shown = { true };
        // Each repaint records whether the pack is available; the value that remains comes from
        // the last repaint.
        AppHolder.instance.setRepainter(() -> shown[0] = colours.isAvailable());
        ui(() -> {
            quiz.new TrashHandler().onAction(null);
            press(AppHolder.instance.getVisibleDialog(), 0);
        });
        drain();
        AppHolder.instance.setRepainter(null);
        assertSame(quiz.getDisplayScreen(), AppHolder.instance.getCurrentScreen());
        assertFalse(shown[0]);
        // The next start fetches the saved game's pack: on the device, and listed wholly downloaded.
        ui(() -> host.onClose());
        manager.flush();
        // The shelf registry is a private static map; clearing it makes start build the shelves
        // again instead of reusing the old objects.
        Field shelves = Shelf.class.getDeclaredField("registry");
        shelves.setAccessible(true);
        ((java.util.HashMap) shelves.get(null)).clear();
        // The new start runs on the same data home, so it sees the game saved when the window
        // closed.
        start();
        ui(() -> {
            assertTrue(Shelf.getOrCreate("QZ").findById(2000300).isAvailable());
            game.SettingsPage page = (game.SettingsPage) quiz.getSettingsScreen(quiz);
            AppHolder.instance.showScreen(page);
            // The settings page lists cached packs; the first row's done column must read 100.00%.
            page.choose(page.findEntry(resources.LanguageIds.CACHED_PACKS));
            tables.DataTable table = (tables.DataTable) get(AppHolder.instance.getCurrentScreen(), "table");
            table.selectRow(0);
            assertEquals("100.00%", table.getSelectedRow().getText(resources.LanguageIds.DONE));
        });
    }
}
