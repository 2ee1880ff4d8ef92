/*
 * Abstract quiz game screen that holds the play logic shared by its subclasses, which supply round
 * start, game over, the continue check, stepping and the active pack session. An answer goes
 * through onAnswer, which records it, logs milestone counts, marks a finished pack complete, pays
 * coins through showEarnings and saves through endTurn. onResume starts a repeating autosave that
 * also calls endTurn, and onHide cancels it; both paths work on currentGameSession, which
 * setCurrentGame sets and many other methods read. checkPackStatus, advanceGame and exitGame
 * choose the next screen from the session's next slot entry or the game type, and
 * applyPackProgress restores saved progress records into the pack shelf.
 */
package app.game.view;


import board.BoardView;

import config.AppState;
import config.GameConfig;
import common.GameEventListener;
import common.InputRouter;
import common.LanguageInfo;
import common.Languages;
import common.ReplayMode;
import common.Reporter;

import pack.PackRecord;

import core.Analytics;
import core.DeviceInfo;
import resources.LanguageIds;
import core.Platform;
import core.RefreshListener;
import core.TimerHandle;

import dialog.DepletionPanel;

import input.touch.TouchType;
import input.InputListener;
import input.touch.TouchEvent;

import panels.GamePanel;
import panel.HelpPage;
import app.game.files.LoadGamePage;
import app.game.files.PackChooserPage;
import app.game.files.ReviewAnswersPanel;
import panel.SelectionPage;
import panel.StorePage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import widgets.ActionEvent;
import widgets.ActionListener;
import widgets.Button;
import app.ui.ContentView;

import app.language.LanguageConfig;

import app.catalog.AbstractPackList;
import app.catalog.AbstractSyncSession;
import app.catalog.PackHeader;
import app.catalog.AbstractSlotEntry;
import app.catalog.Header;
import app.catalog.ItemRecord;
import app.catalog.ListView;
import app.catalog.PackDescriptor;
import app.catalog.PackLoader;
import app.catalog.QuizPack;
import app.catalog.RankedItem;
import app.catalog.Record;
import app.catalog.GameSession;
import app.catalog.Shelf;
import app.catalog.Table;

import game.DataStream;
import store.SessionStore;
import game.PlayerSettings;

import ui.ButtonStyles;

/**
 * Serves as its own answer, board, reporter and game-event listener; initViews registers it with
 * the InputRouter.
 */
public abstract class GameScreen extends BaseGameView implements AnswerListener, BoardView.BoardListener, Reporter, GameEventListener {

    /**
     * Repeating timer that calls endTurn(false). onResume creates it only while it is null, and
     * onHide cancels and clears it, so resuming twice does not stack two timers.
     */
    private TimerHandle autosaveTimer;

    /**
     * These three values are written by setSavedState and read only by saveProgress.
     */
    private int savedOriginalLevel;
    private int savedLevel;
    private int savedAnsweredCount;

    /**
     * Looked up by label in initViews. onResume writes the session's points into it, so initViews
     * has to run before a resume that has a session.
     */
    private Button revealButton;
    private Button tipsButton;

    /**
     * Null until setCurrentGame runs. onAnswer, showEarnings, advanceGame and exitGame read it
     * without a null check.
     */
    protected GameSession currentGameSession;
    /** The coins: the wallet balance and where an answer's coins fly to. */
    protected ScoreBar scoreBar = new ScoreBar(this);

    /**
     * Created on the first layoutScreen call and reused after that.
     */
    protected BoardView boardView;
    /**
     * Copy of AppState.gameMode taken at the end of each onResume.
     */
    protected int lastGameMode;

    /**
     * The same object as the saveData passed to the constructor, kept as a SessionStore for the
     * pack name and the answered count.
     */
    private final SessionStore save;
    protected GameConfig profile;

    protected ReviewAnswersPanel reviewPanel;
    private Button helpButton;
    /**
     * Set only by setUnlockMap and passed to PackLoader.apply and applyToAll; it stays null until
     * that call.
     */
    protected HashMap unlockMap;

    /**
     * Shared by every GameScreen instance. initViews seeds it from the save only while it is zero,
     * and onAnswer increments it and writes it back.
     */
    private static int answeredCount;
    /**
     * True only while the loop in advancePacks runs; it is public and static, so it can be read
     * outside this class.
     */
    public static boolean advancingPacks;

    /** The quiz's layouts in the game panel, portrait (primary) and landscape (secondary). */
    protected layout.LinearPanel primaryLayout = new layout.LinearPanel(this, true), secondaryLayout = new layout.LinearPanel(this, true);
    /** The size the layouts are made for: the game panel's, the screen's until it has one. */
    protected int screenWidth = AppHolder.instance.getWidth(), screenHeight = AppHolder.instance.getHeight();
    /**
     * Device info taken once, when the screen is constructed.
     */
    protected final DeviceInfo screenOptions = Analytics.instance.getDevice();


    /**
     * Creates a GameScreen object
     */
    public GameScreen(String id, PlayerSettings saveData, boolean persistStack, GameConfig profile) {
        super(id, saveData, persistStack);
        // saveData must be a SessionStore, or this cast throws.
        save = (SessionStore) saveData;
        this.profile = profile;
        // When the license check is on and the app state is not verified, the player settings are
        // reset during construction.
        if (AppState.licenseCheck && !AppState.getInstance().isVerified()) saveData.reset();
    }


    /**
     * Compares a profile id with a slot entry's kind. The match is one-way, so matchesKey(31, 39)
     * is true but matchesKey(39, 31) is false.
     */
    private boolean matchesKey(int input, int key) {
        // type 39 also accepts type 31
        if (key == 39) return input == 39 || input == 31;
        return input == key;
    }


    /**
     * A trial session whose offset is below its Shelf category gets an unlock offer from the store
     * page while online, in place of a refresh. Otherwise the base refresh runs with false
     * whatever changed holds, then the pack status and the header are checked again.
     */
    @Override
    public void refreshSaveState(boolean changed) {
        AbstractPackList pack = currentGameSession == null ? null : currentGameSession.getSession();
        if (pack != null && pack.isTrial() && pack.getOffset() < Shelf.categoryOfType(pack.getValue()) && Analytics.instance.isOnline()) {
            // The cast needs currentPackView to return a StorePage, which it does when the display
            // screen is not a ContentView.
            StorePage page = (StorePage) currentPackView();
            page.getPurchaseHelper().offerUnlock(currentGameSession.getContent(), 5);
        }
        else {
            super.refreshSaveState(false);
            checkPackStatus();
            // The header refresh is skipped while gamePanel is null, because refreshGameInfo
            // writes into it.
            if (gamePanel != null) refreshGameInfo();
        }
    }


    /**
     * Binds the active session to the slot, reads its state from quizData and attaches it to the
     * game record. It returns false if that read fails, or if restoring packData fails during a
     * reload. With packData the saved game is resumed; without it the record is reset and started
     * only when the loader says the slot needs a start, and only a started game becomes current
     * and is redrawn.
     */
    @Override
    protected boolean initGame(Record gameState, int slot, DataStream quizData, DataStream packData, Header configData, LanguageConfig languageConfig, boolean reload) {
        AbstractPackList packSession = getActiveSession();
        packSession.setValue(slot);
        if (!packSession.readState(quizData)) return false;
        GameSession data = (GameSession) gameState;
        data.setSession(packSession);
        Table loader = (Table) data.getContent();

        boolean started;
        if (packData != null) {
            // A failed restore stops the method only on reload; in other cases the session is
            // still attached and play goes on.
            if (!data.restore(packData) && reload) return false;
            data.attachSession(packSession);
            started = false;
        }
        else {
            data.attachSession(packSession);
            // reset runs before the start check, so a slot that needs no start is left reset but
            // not started, and started stays false.
            data.reset();
            if (loader.needsStart(slot)) {
                data.start();
                started = true;
            }
            else started = false;
        }

        PackDescriptor descriptor = loader.getEntry(slot);
        // For quiz packs the sync session's preference is set from the slot descriptor's key and
        // its language's variant, and this happens before prepare runs.
        if (loader.isQuizPack()) {
            AbstractSyncSession syncSession = (AbstractSyncSession) packSession;
            LanguageInfo languageInfo = Languages.get(descriptor.languageId);
            syncSession.setPreference(descriptor.key, languageInfo.variant);
        }
        data.prepare();
        if (!loader.isQuizPack()) {
            Objects.requireNonNull(packSession);
            throw null;
        }
        if (started) {
            setCurrentGame(data);
            redraw(false);
        }
        return true;
    }


    @Override
    protected String getGameOverText(int finalScore, int bonus, boolean unfinished, int coins) {
        // All three strings come from Analytics by language id; the game-over text goes inside
        // bold tags followed by three exclamation marks.
        String gameOver = Analytics.instance.getString(LanguageIds.gameOver);
        String congrats = Analytics.instance.getString(LanguageIds.earned);
        String score = Analytics.instance.getString(LanguageIds.coins);
        StringBuilder builder = new StringBuilder();
        builder.append("<B>").append(gameOver).append(" !!!</B>");
        // The earnings line appears only for a positive coins count, e.g. "<gameOver> !!!" in
        // bold, then "<earned>: 40 <coins>".
        if (coins > 0) {
            builder.append('\n').append(congrats).append(": ").append(coins).append(' ').append(score);
        }
        return builder.toString();
    }


    /**
     * After the base handling, the shelf for lang is cast to a PackLoader, so that shelf must be
     * one.
     */
    @Override
    public void onItemsLoaded(String lang, ArrayList packList) {
        super.onItemsLoaded(lang, packList);
        PackLoader packLoader = (PackLoader) Shelf.getOrCreate(lang);
        packLoader.loadPacks(packList);
    }


    /**
     * Unlike onItemsLoaded, this checks the shelf type first. A PackLoader receives the unlock map
     * for the current app language, and if it then reports a whole pack, the error toast is shown.
     */
    @Override
    public void onPacksLoaded(String lang, ArrayList packs) {
        super.onPacksLoaded(lang, packs);
        Shelf packShelf = Shelf.getOrCreate(lang);
        if (packShelf instanceof PackLoader) {
            PackLoader packLoader = (PackLoader) packShelf;
            packLoader.apply(unlockMap, AppState.language);
            if (packLoader.isWholePack()) {
                gameManager.showErrToast(lang, AppState.language);
            }
        }
    }


    @Override
    public void setCurrentGame(Record game) {
        // The base state is set first, so currentGame and currentGameSession end up holding the
        // same record.
        super.setCurrentGame(game);
        // Mirrors currentGame as a GameSession, so any record passed here must be one.
        currentGameSession = (GameSession) game;
        ContentView pack = currentPackView();
        if (pack != null && pack instanceof PackChooserPage) {
            PackChooserPage page = (PackChooserPage) pack;
            Objects.requireNonNull(currentGameSession.getContent());
            currentGameSession.getLevel();
            throw null;
        }
    }


    /**
     * Returns to the home screen rather than starting a game on this one.
     */
    @Override
    public void onNewGame() {
        AppHolder manager = AppHolder.instance;
        manager.showScreen(manager.getHomeScreen());
    }


    /**
     * Clears the current pack name, saves through endTurn(true) and stops the autosave. The timer
     * is set to null so that the next onResume schedules a new one.
     */
    @Override
    public void onHide() {
        super.onHide();

        save.setCurrentPack("none", false);

        endTurn(true);
        if (autosaveTimer != null) {
            autosaveTimer.cancel();
            autosaveTimer = null;
        }
    }


    /**
     * Restarts the autosave if needed, then runs the base resume. If the session's level is not
     * installed in its pack, it switches to the screen for the game type and returns. Otherwise it
     * applies any settings change, records the pack name, refreshes an open panel and shows the
     * session's points on the reveal button.
     */
    @Override
    public void onResume() {
        // The null check keeps repeated resumes from scheduling a second timer; 10000 and true are
        // passed to scheduleRepeating as they are.
        if (autosaveTimer == null)
            autosaveTimer = Analytics.instance.scheduleRepeating(new AutosaveCallback(), 10000, true);
        checkActiveApp(profile.id);
        super.onResume();
        if (currentGameSession != null) {
            PackRecord pack = currentGameSession.getContent();
            boolean loaded = pack.isInstalled(currentGameSession.getLevel());
            if (!loaded) {
                AppHolder.instance.showScreen(getScreenFor(currentGameSession.getType()));
                return;
            }
        }
        if (currentGameSession != null) {
            if (currentGameSession.getSession() != null) {
                handleSettingsChange();
            }
            if (currentGameSession != null) {
                String packName = currentGameSession.getContent().getName();
                save.setCurrentPack(packName, true);
                if (gamePanel.isOpen()) {
                    ContentView pack = currentPackView();
                    // Only a SelectionPage pack view is refreshed together with the header; any
                    // open panel still gets a full screen refresh.
                    if (pack instanceof SelectionPage) {
                        ((SelectionPage) pack).refresh();
                        refreshGameInfo();
                    }
                    AppHolder.instance.refreshScreen();
                }
                revealButton.setValue(currentGameSession.getPoints());
            }
        }
        lastGameMode = AppState.gameMode;
    }


    /**
     * Only the map is kept; the language argument plays no part in storing it.
     */
    @Override
    public void setUnlockMap(String language, HashMap map) {
        this.unlockMap = map;
    }


    /** The original level, answered count and level that saveProgress reports. */
    protected final void setSavedState(int originalLevel, int answeredCount, int level) {
        this.savedOriginalLevel = originalLevel;
        this.savedAnsweredCount = answeredCount;
        this.savedLevel = level;
    }

    /**
     * Sends the three values from the last setSavedState call; before any call they are all zero.
     */
    public void saveProgress() {
        Analytics.instance.getEventLog().saveProgress(savedOriginalLevel, savedAnsweredCount, savedLevel);
    }


    /**
     * Starts another round when the subclass's canContinue allows it, and otherwise hands over to
     * handleGameOver.
     */
    public void advanceOrStop() {
        if (canContinue()) {
            startNextRound();
        }
        else handleGameOver();
    }


    /**
     * The steps run in this order: record, advance, read the answer value, log, count, then check
     * completion. A completed pack pays that value plus its bonus, so a value of 10 with a bonus
     * of 50 pays 60.
     */
    @Override
    public void onAnswer() {
        GameSession game = currentGameSession;
        game.recordAnswer();
        game.advance();
        int answerWeight = game.getAnswerValue();

        Analytics.instance.getEventLog().onAnswer();

        // Update answered counter
        save.setAnsweredCount(++GameScreen.answeredCount);
        // && binds tighter than ||, so a milestone falls every 50 answers up to 500, every 100 up
        // to 1000 and every 250 after that. For example, 450 and 600 log, 550 does not, 1100 does
        // not and 1250 logs.
        if (GameScreen.answeredCount <= 500 && GameScreen.answeredCount % 50 == 0 || GameScreen.answeredCount <= 1000 && GameScreen.answeredCount % 100 == 0 || GameScreen.answeredCount > 1000 && GameScreen.answeredCount % 250 == 0) {
            String answerCount = Integer.toString(GameScreen.answeredCount);
            // The event name is the profile key, then _qz_questions_answered_, then the count.
            Analytics.instance.getEventLog().logEvent(profile.key + "_qz_questions_answered_" + answerCount);
        }

        // Check if pack is complete
        if (game.isComplete()) {
            // The completion flags are set before showEarnings, which checks isComplete again to
            // choose the bonus label.
            game.setAdvanced(true);
            markPackComplete(currentGameSession.getLevel());
            // Add completion bonus
            answerWeight += game.getBonus();
        }
        showEarnings(answerWeight);
        // Passing true saves the turn even when the session is not dirty.
        endTurn(true);
    }

    /** The score bar shows the coins of an answer once they have arrived. */
    protected void addPoints(int count) {
        scoreBar.addPoints(count);
    }

    /**
     * The payout is labelled EARN by default. A completed pack uses BONUS, or for a quiz pack
     * BONUS- plus the owner id once its completion has been updated. The wallet receives the
     * amount with that label and the current game.
     */
    protected void showEarnings(int answerWeight) {
        String packID = "EARN";
        if (currentGameSession.isComplete()) {
            boolean quizPack = currentGameSession.getPack().isQuizPack();
            packID = "BONUS";
            if (quizPack) {
                ((QuizPack) currentGameSession.getPack()).updateCompletion();
                packID = "BONUS-" + currentGameSession.getPack().getOwnerId();
            }
        }
        walletManager.earn(answerWeight, true, packID, null, true, currentGame);
    }

    /**
     * The game button opens the hint purchase, tagged game_button.
     */
    @Override
    public void onGameButton() {
        showHintPurchase("game_button");
    }


    /**
     * A timeout counts as a local move, so advanceGame first steps the session to its next pack,
     * passing equalScores as true.
     */
    @Override
    public void onTimeout() {
        advanceGame(false, true);
    }


    /**
     * Sets the panel's title and icon from the session's quiz pack. Pack code AA uses the profile
     * title, and any other code uses the name of the pack entry for the current language and game
     * mode. With no session, both title and icon are cleared; gamePanel must already exist.
     */
    public void refreshGameInfo() {
        if (currentGameSession != null) {
            PackRecord pack = currentGameSession.getContent();
            if (!(pack instanceof QuizPack)) {
                Objects.requireNonNull(currentGameSession.getContent());
                currentGameSession.getLevel();
                throw null;
            }
            QuizPack quizPack = (QuizPack) currentGameSession.getContent();
            if (pack.getCode().equals("AA")) {
                String title = profile.getTitle();
                gamePanel.setTitle(title);
            }
            else {
                gamePanel.setTitle(quizPack.findEntry(AppState.language, AppState.gameMode).name);
            }
            gamePanel.setIcon(quizPack.buildImagePath(3));
        }
        else {
            gamePanel.setTitle("");
            gamePanel.setIcon(null);
        }
    }


    /**
     * Sizes the board from the screen height, binds the current session, which may be null, and
     * shows the board as an overlay at its own left and top.
     */
    public void layoutScreen(int refreshFlags) {
        if (boardView == null) boardView = new BoardView(this, gamePanel, this);

        DeviceInfo device = Analytics.instance.getDevice();
        // The wide layout needs width greater than height on a tablet or a non-iOS platform. For
        // example, with height 1000 a wide board is 980 high and 544 wide, and any other board is
        // 800 high and 444 wide.
        boolean wideBoard = width > height && (device.isTablet() || Analytics.instance.getPlatform() != Platform.IOS);
        double heightFactor = wideBoard ? 0.98 : 0.8;
        int boardHeight = (int) (height * heightFactor);
        // The width is the height divided by 1.8, with the fraction cut off by the int cast.
        int boardWidth = (int) (boardHeight / 1.8);

        boardView.setSize(boardWidth, boardHeight);

        if (AppState.debug) Analytics.instance.getEventLog().onLayout();

        boardView.bind(currentGameSession, refreshFlags);
        AppHolder.instance.showOverlay(boardView, boardView.getLeft(), boardView.getTop());
        boardView.show();
    }


    /**
     * Copies the level and the pack count from the sync session into the game session, then checks
     * whether the current pack is available for the app language and mode. An unavailable,
     * unfinished pack outside replay mode advances to the next pack, first scheduling a return to
     * this screen unless the profile is embedded. An available or complete pack exits the game,
     * except that code WC shows the screen for the game type; in replay mode an unavailable pack
     * is left as it is.
     */
    public void checkPackStatus() {
        if (currentGameSession != null) {
            Table pack = currentGameSession.getPack();
            if (!pack.isQuizPack()) {
                currentGameSession.getSession().getCurrentIndex();
                Objects.requireNonNull(currentGameSession.getSession());
                throw null;
            }
            int level = ((AbstractSyncSession) currentGameSession.getSession()).getValue();
            String language = AppState.language;
            int type = AppState.gameMode;
            currentGameSession.setLevel(level);
            // The max value set here is what advancePacks later reads as the session length.
            currentGameSession.setMaxValue(currentGameSession.getSession().getPackCount());
            AbstractPackList session = currentGameSession.getSession();
            boolean packLoaded = currentGameSession.getContent().isAvailable(language, type, session.getValue(), session.getCurrentIndex());
            if (!packLoaded && !currentGameSession.isComplete()) {
                if (!ReplayMode.active) {
                    if (!profile.isEmbedded()) {
                        Analytics.instance.schedule(new ReturnToGameCallback(), 1, false);
                    }
                    advanceGame(true, false);
                }
            }
            else if (!pack.getCode().equals("WC")) {
                exitGame();
            }
            else {
                AppHolder.instance.showScreen(getScreenFor(currentGameSession.getType()));
            }
        }
    }


    /**
     * New saved games get a header carrying the profile key.
     */
    @Override
    public Header createSavedGame() {
        return new PackHeader(profile.key);
    }


    /**
     * A local move (fromOtherPlayer false) first steps the session to its next pack, while a move
     * from the other player uses the next pack as already set. When a next entry exists and its
     * kind matches the profile id through matchesKey, this screen shows that step and steps;
     * otherwise the home screen, which must be a GameScreen, steps instead. Without a next entry
     * nothing else happens.
     */
    public void advanceGame(boolean fromOtherPlayer, boolean equalScores) {
        if (!fromOtherPlayer) {
            currentGameSession.getSession().nextPack();
        }
        currentGameSession.getContent();
        AbstractSlotEntry nextStep = currentGameSession.getSession().getNextPack();
        if (nextStep != null) {
            if (!matchesKey(profile.id, nextStep.getKind())) {
                GameScreen screen = (GameScreen) AppHolder.instance.getHomeScreen();
                screen.stepGame(fromOtherPlayer, equalScores);
            }
            else {
                gamePanel.setNextStep(nextStep);
                stepGame(fromOtherPlayer, equalScores);
            }
        }
    }


    @Override
    public void exitGame() {
        // Goes to the previous screen's target when that screen's name contains LoadGame, which
        // then has to be a LoadGamePage. Every other case, including no previous screen, goes to
        // the screen for the session's game type, without animation.
        PurchaseTable lastScreen = AppHolder.instance.getPreviousScreen();
        showScreen(lastScreen != null ? lastScreen.getName().contains("LoadGame") ? ((LoadGamePage) lastScreen).getTargetScreen() : getScreenFor(currentGameSession.getType()) : getScreenFor(currentGameSession.getType()), false);
    }


    private void returnToMenu() {
        ContentView pack = currentPackView();
        if (pack != null && pack instanceof PackChooserPage) {
            PackChooserPage page = (PackChooserPage) pack;
            Objects.requireNonNull(currentGameSession.getContent());
            currentGameSession.getLevel();
            throw null;
        }
    }


    /**
     * Installed in initViews when advance mode is on and the game mode is not 11. On a release
     * over an unfinished game it chooses by AppState.gameMode: 71 calls advanceAlternate, 13 calls
     * advanceOrStop, 10 calls advancePacks, 75 and 36 call advancePacks for quiz packs, and any
     * other mode calls startNextRound.
     */
    private class AdvanceInputHandler implements InputListener {


        @Override
        public void onInput(TouchEvent event) {
            // Only a release acts; other touch types are ignored.
            if (event.getType() == TouchType.RELEASE) {
                Record game = GameScreen.this.currentGameSession;
                if (game != null && !game.isFinished()) {
                    int mode = AppState.gameMode;
                    if (mode == 71) {
                        GameScreen.this.advanceAlternate();
                    }
                    else if (mode == 13) {
                        GameScreen.this.advanceOrStop();
                    }
                    else if (mode == 10) {
                        advancePacks(true, true);
                    }
                    else if (mode == 75) {
                        if (!GameScreen.this.currentGameSession.getPack().isQuizPack()) {
                            ((DepletionPanel) AppHolder.instance.getDepletionPanel()).setOpen(true);
                            Objects.requireNonNull(GameScreen.this.currentGameSession.getContent());
                            GameScreen.this.currentGameSession.getLevel();
                            throw null;
                        }
                        advancePacks(true, true);
                    }
                    else if (mode == 36) {
                        if (!GameScreen.this.currentGameSession.getPack().isQuizPack()) {
                            ((DepletionPanel) AppHolder.instance.getDepletionPanel()).setOpen(true);
                            Objects.requireNonNull(GameScreen.this.currentGameSession.getContent());
                            GameScreen.this.currentGameSession.getLevel();
                            throw null;
                        }
                        advancePacks(true, true);
                    }
                    else {
                        GameScreen.this.startNextRound();
                    }
                }
            }
        }


        /**
         * Uses the game of the screen on display, which must be a BaseGameView holding a
         * GameSession, rather than currentGameSession. At the last index this screen just starts
         * the next round. Otherwise, with length 5 and index 1, remaining is 4, or 3 when
         * skipLastPack is set; each pass lets the screen for the next entry's kind start a round
         * and advance. When both flags are set, the screen for the entry after that then ends the
         * game.
         */
        private void advancePacks(boolean skipLastPack, boolean advanceToLast) {
            GameSession game = (GameSession) ((BaseGameView) AppHolder.instance.getCurrentScreen()).getGameView().getGame();
            int index = game.getIndex();
            int length = game.getMaxValue();
            game.setModified(true);
            if (index == length - 1) GameScreen.this.startNextRound();
            else {
                int remaining = length - index;
                if (skipLastPack) --remaining;
                // The flag is raised just before the loop and lowered just after it.
                GameScreen.advancingPacks = true;
                for (int i = 0; i < remaining; i++) {
                    AbstractSlotEntry step = game.getSession().getNextPack();
                    // Each step may belong to a different screen: getBaseViewFor picks it by the
                    // entry's kind, and that screen must be a GameScreen with a non-null next
                    // pack.
                    GameScreen screen = (GameScreen) GameScreen.this.getBaseViewFor(step.getKind());
                    screen.startNextRound();
                    screen.advanceGame(false, false);
                }
                GameScreen.advancingPacks = false;
                if (skipLastPack && advanceToLast) {
                    AbstractSlotEntry step = game.getSession().getNextPack();
                    if (step != null) {
                        ((GameScreen) GameScreen.this.getBaseViewFor(step.getKind())).handleGameOver();
                    }
                }
            }
        }
    }


    /**
     * Used in place of AdvanceInputHandler when advance mode is off or the game mode is 11; a
     * release returns to the menu.
     */
    private class QuitInputHandler implements InputListener {


        @Override
        public void onInput(TouchEvent event) {
            if (event.getType() == TouchType.RELEASE) {
                returnToMenu();
            }
        }
    }


    public abstract void showScreen(PurchaseTable screen, boolean animate);


    public abstract void advanceAlternate();


    /**
     * Called by advanceOrStop, by advancePacks on each screen it visits, and by the default touch
     * path.
     */
    public abstract void startNextRound();


    public abstract void handleGameOver();


    /**
     * The session that initGame binds to the slot and that getSessionFor returns for every
     * language.
     */
    public abstract AbstractPackList getActiveSession();


    public class EyeballAction implements ActionListener {
        @Override
        public void onAction(ActionEvent e) {
            GameScreen.this.showScreen(null, true);
        }
    }

    /**
     * Saves the session and disables its pack list when the player ended the turn or when the
     * session is dirty. Nothing happens without a session or in replay mode. After saving, the
     * modified flag is cleared and the screen is redrawn.
     */
    protected void endTurn(boolean isPlayer) {
        AbstractPackList pack = currentGameSession == null ? null : currentGameSession.getSession();
        if (pack != null && (isPlayer || currentGameSession.isDirty())) {
            if (!ReplayMode.active) {
                if (currentGameSession != null) currentGameSession.save();
                pack.setEnabled(false);
                currentGameSession.setModified(false);
                redraw(false);
            }
        }
    }


    /**
     * The autosave passes isPlayer false, so it saves only a dirty session.
     */
    private class AutosaveCallback implements RefreshListener {

        @Override
        public void onTimer() {
            endTurn(false);
        }
    }


    public abstract void stepGame(boolean advance, boolean timeout);

    public abstract boolean canContinue();


    @Override
    public void applyPackStates(String language, ItemRecord[] itemRecords) {
        // Passes this screen's SessionStore, game list, game manager and app config to
        // applyPackProgress.
        applyPackProgress(language, itemRecords, save, gameList, gameManager, appConfig);
    }


    /**
     * Resets the help button's style. Unless appConfig.id is 31 or 33, it drops the manager's
     * reference for the current app key, reapplies the unlock map to every loader and shows the
     * error toast when the app key's loader reports a whole pack. It always returns false.
     */
    @Override
    public boolean onCloseDialog(String message) {
        ButtonStyles.resetStyle(helpButton);
        int gameType = appConfig.id;
        if (gameType != 31 && gameType != 33) {
            gameManager.removeRef(AppState.current().key, AppState.language);
            PackLoader.applyToAll(this.unlockMap, AppState.language);
            if (((PackLoader) Shelf.getOrCreate(appConfig.key)).isWholePack()) {
                gameManager.showErrToast(appConfig.key, AppState.language);
            }
        }
        return false;
    }


    /**
     * For a quiz pack, something changes only when the app language's index differs from the sync
     * session's language id. In that case the preference switches to the new language and region,
     * the advanced flag takes the completion state, a finished game marks its pack complete while
     * an unfinished one reloads, and checkPackStatus then checks availability again.
     */
    protected void handleSettingsChange() {
        Table pack = (Table) currentGameSession.getContent();
        int language = Languages.indexOf(AppState.language);
        if (pack.isQuizPack()) {
            AbstractSyncSession fileSync = (AbstractSyncSession) currentGameSession.getSession();
            if (language != fileSync.getLanguageId()) {
                fileSync.setPreference(AppState.language, AppState.region);
                currentGameSession.setAdvanced(currentGameSession.isComplete());
                if (currentGameSession.isFinished()) {
                    markPackComplete(currentGameSession.getLevel());
                }
                else reloadGame();
                checkPackStatus();
            }
        }
        else {
            PurchaseTable screen = AppHolder.instance.getPreviousScreen();
            if (screen != null && screen.getName().contains("Settings")) {
                if (language == 12) {
                    int mode = AppState.gameMode;
                }
                Objects.requireNonNull(currentGameSession.getSession());
                throw null;
            }
        }
    }


    /**
     * Highlights the tips button when it exists. Only when the app language is en does it drop the
     * manager reference and reapply the unlock map.
     */
    @Override
    public void onLanguageChanged(int newLanguageIndex) {
        if (tipsButton != null) {
            ButtonStyles.highlight(tipsButton);
        }
        if (AppState.language.equals("en")) {
            gameManager.removeRef(AppState.current().key, AppState.language);
            PackLoader.applyToAll(unlockMap, AppState.language);
        }
    }


    /**
     * Registers the screen with the InputRouter, then, when a game panel exists, picks the advance
     * listener, seeds the shared answer count and looks up the reveal, help and tips buttons by
     * label.
     */
    public void initViews(ListView panel) {
        super.initialize(panel, 0);
        InputRouter.getInstance().register(this);
        InputRouter.getInstance().registerEvents(this);

        GamePanel gamePanel = this.gamePanel;
        if (gamePanel != null) {
            if (AppState.advanceMode && AppState.gameMode != 11) {
                gamePanel.setAdvanceListener(new AdvanceInputHandler());
            }
            else {
                gamePanel.setAdvanceListener(new QuitInputHandler());
            }

            // The save is read only while the shared count is zero, so later screens reuse the
            // running count; a saved count of zero is read again each time.
            if (GameScreen.answeredCount == 0) {
                GameScreen.answeredCount = save.getAnsweredCount();
            }
            this.gamePanel.setContentView(currentPackView());
            this.gamePanel.setAdvanceVisible(true);
            revealButton = findButton(LanguageIds.reveal);

            helpButton = findButton(LanguageIds.help);
            ButtonStyles.resetStyle(helpButton);

            tipsButton = findButton(LanguageIds.tips);
            if (tipsButton != null) ButtonStyles.highlight(tipsButton);
        }
        if (AppState.debug) Analytics.instance.getEventLog().onScreenShown();
    }


    /**
     * Returns the active session whatever the language; applyPackProgress calls it with pack
     * codes.
     */
    public AbstractPackList getSessionFor(String language) {
        return getActiveSession();
    }


    /**
     * For each progress record whose code finds a Table on the shelf, it restores levels from the
     * primary bytes and progress from the secondary bytes into the quiz pack and its sync session,
     * and stamps the start time as last modified. It then either removes a stale pack or requests
     * a download for one that is not available. An exception on a record is printed and only that
     * record is skipped; the shelf is marked ready and the screen refreshed at the end, even for
     * an empty array.
     */
    public void applyPackProgress(String language, ItemRecord[] itemRecords, PlayerSettings settings, Shelf fileSelector, ListView basicPanel, GameConfig profile) {
        boolean signedIn = settings.isSignedIn();
        long timestamp = 0;
        // The timestamp stays 0 when the player is not signed in; only the stale check reads it,
        // and that check also requires signedIn.
        if (signedIn) timestamp = System.currentTimeMillis();
        for (ItemRecord itemRecord : itemRecords) {
            PackRecord record = fileSelector.findById(itemRecord.getCode());
            if (record != null && record instanceof Table) {
                Table pack = (Table) record;
                try {
                    if (!pack.isQuizPack()) {
                        Objects.requireNonNull(pack);
                        PackLoader loader = (PackLoader) Shelf.getOrCreate(pack.getCode());
                        Objects.requireNonNull(getSessionFor(pack.getCode()));
                        throw null;
                    }
                    AbstractSyncSession fileSync = (AbstractSyncSession) getSessionFor(pack.getCode());
                    QuizPack saveLoader = (QuizPack) pack;
                    byte[] stateData = itemRecord.getPrimaryBytes();
                    if (stateData != null) {
                        DataStream stream = new DataStream(stateData);
                        PackDescriptor[] packs = fileSync.getPacksFor(stream);
                        // Levels are replaced only when the sync session returns packs from the
                        // primary bytes.
                        if (packs != null) saveLoader.setLevels(packs);
                    }
                    if (itemRecord.getSecondaryBytes() != null) {
                        DataStream stream = new DataStream(itemRecord.getSecondaryBytes());
                        fileSync.loadInto(stream, pack, -1, -1);
                        // Completion is updated only after the secondary bytes load; without them
                        // a message is printed and no progress is loaded.
                        saveLoader.updateCompletion();
                    }
                    else {
                        String packName = pack.getName();
                        System.out.println("PackView.respondPackProgress() ignoring corrupt state file for pack " + packName);
                    }
                    // found decides the two outcomes below: available packs go through the stale
                    // check, missing ones get a download request.
                    boolean found = pack.isAvailable(AppState.language, AppState.gameMode, -1, 0);
                    saveLoader.setLastModified(itemRecord.getStartTime());

                    // Remove packs untouched for more than a week
                    if (signedIn && !pack.isPurchased() && found && itemRecord.getEndTime() != 0 &&
                            timestamp - itemRecord.getStartTime() > 604800000L &&
                            timestamp - itemRecord.getEndTime() > 604800000L) {
                        // 604800000 ms is seven days, and both the start and the end time must be
                        // older than that. A record started ten days ago with end time eight days
                        // ago is removed, while one with end time yesterday stays; purchased packs
                        // and records with end time 0 are kept.
                        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                        System.out.printf("Deleting pack with id: %d since last modified on %s and installed on %s\n", itemRecord.getCount(), sdf.format(itemRecord.getStartTime()), sdf.format(itemRecord.getEndTime()));
                        // The removal goes through the basic panel as a range from the record's
                        // count to itself, under the profile key and the language.
                        basicPanel.addRange(profile.key, language, null, itemRecord.getCount(), itemRecord.getCount());
                    }
                    else if (!found) {
                        BaseGameView.requestDownload(new RankedItem(pack.getPackId(), pack.getPackId(), pack.getCode(), 0, itemRecord.getPrimaryBytes(), itemRecord.getSecondaryBytes()));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    String packName = pack.getName();
                    System.out.println("PackView.respondPackProgress() ignoring corrupt state or listing file for pack " + packName);
                }
            }
            // The PackLoader's records are cleared inside the loop after every item record, not
            // once at the end.
            if (fileSelector instanceof PackLoader) {
                ((PackLoader) fileSelector).clearRecords();
            }
        }
        fileSelector.setReady(true);
        AppHolder.instance.refreshScreen();
    }


    public class CoinShopAction implements ActionListener {
        @Override
        public void onAction(ActionEvent e) {
            AppHolder.instance.openShop();
            returnToMenu();
        }
    }


    /**
     * Scheduled by checkPackStatus; when it fires, it shows this screen again.
     */
    private class ReturnToGameCallback implements RefreshListener {

        @Override
        public void onTimer() {
            AppHolder.instance.showScreen(GameScreen.this);
        }
    }

    public class HelpAction implements ActionListener {


        @Override
        public void onAction(ActionEvent e) {
            // Makes this screen its own return screen, then opens help on InputRouter.helpTopic.
            PurchaseTable view = GameScreen.this;
            view.setReturnScreen(view);
            HelpPage.open(InputRouter.helpTopic, GameScreen.this);
        }
    }


    public class DoubleArrowAction implements ActionListener {

        @Override
        public void onAction(ActionEvent e) {
            GameScreen.this.gamePanel.skipAhead();
        }
    }


    /**
     * Appends to three parallel lists, so each item adds one label, one icon and one action at the
     * same index. Help, skip, info and reveal always follow the base items. Tips is added on the
     * Swing platform or when the app id is neither 33 nor 31, and shop when the profile id is not
     * 31.
     */
    @Override
    public void addMenuItems(ArrayList labels, ArrayList icons, ArrayList actions) {
        super.addMenuItems(labels, icons, actions);

        labels.add(LanguageIds.help);
        icons.add("base/help.png");
        actions.add(new HelpAction());

        if (Analytics.instance.getPlatform() == Platform.SWING || (appConfig.id != 33 && appConfig.id != 31)) {
            labels.add(LanguageIds.tips);
            // Tips reuses the help icon.
            icons.add("base/help.png");
            actions.add(new TipsAction());
        }

        if (profile.id != 31) {
            labels.add(LanguageIds.shop);
            icons.add("shop/coin.png");
            actions.add(new CoinShopAction());
        }

        labels.add(LanguageIds.skip);
        icons.add("base/double_arrow.png");
        actions.add(new DoubleArrowAction());

        labels.add(LanguageIds.info);
        icons.add("base/info.png");
        actions.add(new InfoAction());

        labels.add(LanguageIds.reveal); //Eyeball icon
        icons.add("base/eyeball.png");
        actions.add(new EyeballAction());

    }


    /** Makes the layouts the game panel's body; it shows the one that fits its shape. */
    protected void finishLayout() {
        if (gamePanel != null) gamePanel.setLayouts(primaryLayout, secondaryLayout);
    }

    /** The game panel: it shows the game's clock and question count over the game. */
    protected GamePanel getHeader() {
        return gamePanel;
    }

    /** The store's pack view: it makes the trial pack's unlock offer (refreshSaveState). */
    private final StorePage storePage = new StorePage(this);

    /** The pack view of the game: the display screen when it is one, else the store's. */
    protected ContentView currentPackView() {
        PurchaseTable screen = getDisplayScreen();
        return screen instanceof ContentView ? (ContentView) screen : storePage;
    }

    /**
     * Each dimension falls back on its own to the new size until the panel has a positive value.
     * For example, a panel of 0 by 500 on an 800 by 600 change gives 800 by 500.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        screenWidth = gamePanel != null && gamePanel.getWidth() > 0 ? gamePanel.getWidth() : w;
        screenHeight = gamePanel != null && gamePanel.getHeight() > 0 ? gamePanel.getHeight() : h;
    }

    public class TipsAction implements ActionListener {
        @Override
        public void onAction(ActionEvent actionEvent) {
            HelpPage.open(InputRouter.tipsTopic, GameScreen.this);
        }
    }

    public class InfoAction implements ActionListener {
        @Override
        public void onAction(ActionEvent e) {
            BaseGameView view = GameScreen.this;
            // Shows the details view with this screen as the return view, then logs game_details.
            view.showDetails(true, null, view);
            Analytics.instance.getEventLog().logEvent("game_details");
        }
    }
}
