/*
 * Runs a game screen around one current Record, which it creates, restores, saves, finishes and
 * swaps for another. Games move through a list of saved games kept sorted by key, and static
 * fields share that list with every instance. Subclasses build the game objects (createGame,
 * createSavedGame, initGame) and the game-over text. This class decides when a game is written
 * through the ListView game manager, when it leaves the saved list and which game opens next.
 * initialize must run after construction and before use, since it sets the game manager, wallet,
 * dialogs and display screen that most methods read. onResume starts the one-second refresh timer
 * and the bonus timers and onPause stops them; level coins, ad rewards and both bonuses are paid
 * through the PackCurrency wallet.
 */
package app.game.view;

import config.AppState;
import config.AppTypes;
import config.GameConfig;
import config.RuntimeFlags;
import core.StringHash;

import core.Analytics;
import core.EventLog;
import app.catalog.Reading;
import resources.LanguageIds;
import core.LocaleListener;
import core.Platform;
import core.RefreshListener;
import core.DeviceInfo;
import core.TimerHandle;

import app.catalog.Blob;
import data.Failure;
import app.catalog.Header;
import app.catalog.CatalogListener;
import app.catalog.ListView;
import app.catalog.PurchaseTracker;
import app.catalog.PackCurrency;
import app.catalog.ItemNode;
import app.catalog.RankedItem;
import app.catalog.Record;
import data.Reward;
import app.catalog.SessionController;
import app.catalog.Shelf;
import app.catalog.TierTables;

import dialogs.DialogResult;
import dialogs.DialogListener;
import dialogs.Dialog;
import dialogs.MessageDialog;
import dialogs.TipsPopup;
import dialogs.ViewCallbacks;

import game.DataStream;
import game.PlayerSettings;

import input.touch.TouchEvent;

import app.language.LanguageConfig;
import app.language.LayoutRegistry;

import network.ServerListener;
import network.ServerMessage;

import pack.PackRecord;

import app.game.files.GameFilesPanel;
import panels.GamePanel;
import panels.HighScoresPanel;
import app.game.files.LoadGamePage;
import app.game.files.PackChooserPage;
import panels.PackGridPanel;
import panels.ShopPanel;
import panels.SingleListPanel;

import widgets.Button;
import widgets.ActionEvent;
import widgets.ActionListener;
import widgets.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Server connect, disconnect and message callbacks are passed on to each entry of listeners in the
 * order they were added; initialize puts the wallet, purchase tracker and session controller there
 * only when this view's config is the active one.
 */
public abstract class BaseGameView extends BaseScreen implements CatalogListener, ServerListener, ViewCallbacks, PackCurrency.Listener, LocaleListener {

    /**
     * Static, so it is built once, on the first due start bonus, and then reused by every view
     * with its text fixed at that time.
     */
    private static Dialog startBonusDialog;
    /**
     * Rebuilt by DailyBonusTimer each time the offer fires; startTimer compares it with the
     * visible dialog so a shown offer is not scheduled again.
     */
    private static Dialog dailyBonusDialog;
    /**
     * Epoch millis from which the start bonus may show again; 0 means not yet read from settings,
     * and DailyBonusClaimListener moves it 24 hours ahead.
     */
    private static long bonusDueAt;
    /**
     * Static, so at most one refresh timer runs across all views; startRefreshTimer and
     * stopRefreshTimer cancel the previous one before anything else.
     */
    protected static TimerHandle refreshTimer;
    /**
     * Set from outside through setPaused; while true, restoreOrLoadGame does not search the saved
     * list for a matching game.
     */
    protected static boolean paused;
    // Saved games kept sorted by key, and the same games looked up by key
    protected static ArrayList savedGames = new ArrayList<>();
    protected static HashMap savedGamesById = new HashMap<>();
    /**
     * True while an interstitial should follow the game-over dialog; set in showGameOver and
     * cleared by the first press of game-over button 5 or, off Swing, by any button.
     */
    private boolean showingAd;
    /**
     * Set on the first press of game-over button 5, so later presses skip the step that drops the
     * planned ad.
     */
    private boolean adWatched;
    /**
     * Epoch millis when this view's daily bonus offer is next due; 0 until startBonusTimer reads
     * it from settings.
     */
    private long dailyBonusDueLocal;
    DailyBonusTimer bonusTimer;
    /**
     * Set when the daily bonus is claimed through the ad button; the next onAdWatched then pays
     * twice the daily bonus instead of the ad reward.
     */
    private boolean tripleBonusConfirm;
    protected Record currentGame;
    protected Shelf gameList;
    protected ListView gameManager;
    protected Header lastGameKey;
    /**
     * Rewards checked by hasPendingReward when a level ends; while null, finishLevel reports no
     * reward.
     */
    private ArrayList pendingRewards;
    protected boolean autoLoadedOnLaunch;
    private BaseScreen highScoresPage;
    /**
     * Counts PollingTask runs; reset to 0 on the fortieth.
     */
    int callCount;
    private TimerHandle pollingTask;
    private boolean bonusIntent;
    private GameFilesPanel gameFilesPanel;
    private LoadGamePage loadGamePage;
    private PurchaseTable displayScreen;
    protected Dialog gameOverDialog;
    private Dialog coinsDialog;
    private MessageDialog messageDialog;
    private TipsPopup tipsPopup;
    private Dialog hintConfirmDialog;
    private Dialog loadGameDialog;
    /**
     * Hint cost passed to onHintsUsed once the hint is confirmed or paid for by an ad; 0 means no
     * hint is pending.
     */
    private int pendingCancel;
    /**
     * Coins an ad should pay instead of the config's adReward; a value above 0 also makes
     * onAdWatched apply the pending hint and clear both fields.
     */
    protected int pendingAdReward;
    protected PackCurrency walletManager;
    protected SessionController sessionController;
    protected Button backButton;
    protected Button newGameButton;
    protected Button nextGameButton;
    /**
     * Receivers of the forwarded server callbacks, filled by addListener; nothing removes entries.
     */
    private ArrayList listeners = new ArrayList<>();
    private Random random = new Random();
    private boolean showGameView;
    protected PlayerSettings gameState;
    protected GamePanel gamePanel;
    protected boolean confirmHintUse;
    protected boolean clockHidden;
    private String selectedFont;

    public BaseGameView(String title, PlayerSettings settings, boolean showGame) {
        super(title, settings);
        AppState.current();
        this.showGameView = showGame;
        this.gameState = settings;
        // Without settings, only confirmHintUse is set; the rest of the settings-driven setup is
        // skipped.
        if (settings == null) {
            this.confirmHintUse = true;
        } else {
            // Tier tables are prepared for settings whose key prefix is "aa." or when the active
            // app id is 31; the flag passed is true for a game that is not new.
            if (settings.getKeyPrefix().equals("aa.") || AppState.current().id == 31) {
                TierTables.initTier(settings, !settings.isNewGame());
            }
            this.gameState.onGameSaved();
            // A game that is not new starts a new session, while a new one has its UI style
            // migrated instead; prepareState and the button colour run in both cases.
            if (!settings.isNewGame()) {
                this.gameState.startNewSession();
            } else {
                this.gameState.migrateUiStyle();
            }
            this.gameState.prepareState();
            this.gameState.initButtonColor();
            // These three values are cached here and read again in onResume, because settings may
            // change on other screens.
            this.clockHidden = this.gameState.hideClock();
            this.confirmHintUse = !this.gameState.doNotConfirmHintUse();
            this.selectedFont = this.gameState.getSelectedFont();
            if (this.appConfig.testMode > 0) {
                Failure.raise();
            }
        }
    }

    /**
     * Built from two localised strings joined by a space, read again on each call so a language
     * change shows at once.
     */
    public static String getTitleText() {
        return Analytics.instance.getString(LanguageIds.COINS_BUTTON) + " " + Analytics.instance.getString(LanguageIds.COINS);
    }

    /**
     * A game leaves both the list and the map only when findSavedGameIndex finds its rank in the
     * list; a rank that is not in the list is left in the map as well.
     */
    public static void removeSavedGames(ArrayList games) {
        if (savedGames != null) {
            for (RankedItem g : (ArrayList<RankedItem>) games) {
                int index = findSavedGameIndex(g.rank, false);
                if (index >= 0) {
                    savedGames.remove(index);
                    savedGamesById.remove(Integer.valueOf(g.rank));
                }
            }
        }
    }

    /**
     * Restores the game kept in settings and writes it at once with forceSave, so the saved files
     * match memory before another game is asked for.
     */
    private void loadGameAndRefresh(Header state) {
        restoreGame(state);
        saveGameIfNotFinished(true);
    }

    /**
     * Sets the shelf flag of each id and writes the checksums once if at least one flag changed;
     * primary picks which checksum set is written, and null ids do nothing.
     */
    private void updateSolvedGames(ArrayList ids, boolean primary) {
        if (ids != null) {
            boolean changed = false;
            for (Integer id : (ArrayList<Integer>) ids) {
                if (Shelf.setItemFlag(id, primary)) {
                    changed = true;
                }
            }
            if (changed) {
                updateSolvedState(primary);
            }
        }
    }

    /**
     * Finds the archive itself on its shelf by identity, then returns the first later pack that is
     * enabled and not locked for the current language and region. Example: items [A, B, C, D] with
     * archive B, C locked and D open gives D. If the archive is not on the shelf, i ends at the
     * list size and null is returned.
     */
    private PackRecord findNextAvailableCell(PackRecord archive) {
        ArrayList nodes = Shelf.getOrCreate(archive.getPackKey()).getItems();
        int i;
        for (i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) == archive) {
                i++;
                break;
            }
        }
        for (; i < nodes.size(); i++) {
            PackRecord nextArchive = (PackRecord) nodes.get(i);
            if (nextArchive.isEnabled() && !nextArchive.isLocked(AppState.language, AppState.region, -1, 0)) {
                return nextArchive;
            }
        }
        return null;
    }

    public static void setPaused(boolean paused2) {
        paused = paused2;
    }

    /**
     * Fills the coins dialog with the shortfall message; in menu apps the message argument is not
     * shown. Button 2, the ad offer, is visible when a rewarded ad is ready or the player is not
     * signed in; button 3 is visible only in debug. When messageDialog is enabled it is shown with
     * the not-enough-coins title and the prepared coins dialog stays hidden.
     */
    private void showErrorDialog(String message, boolean cancellable) {
        String text = AppState.current().isMenu
                ? Analytics.instance.getString(LanguageIds.NOT_ENOUGH_COINS_MENU)
                : Analytics.instance.getString(LanguageIds.NOT_ENOUGH_COINS) + ".\n" + message;
        this.coinsDialog.setText(text);
        this.coinsDialog.setButtonLabel(0, getTitleText());
        this.coinsDialog.setButtonLabel(2, getCoinsBonusText());
        this.coinsDialog.setButtonVisible(2, Analytics.instance.getStore().hasRewardedAd() || !Analytics.instance.getStore().isSignedIn());
        this.coinsDialog.setButtonVisible(3, AppState.debug);
        if (AppState.debug) {
            this.coinsDialog.setButtonLabel(3, getTitleWithDifficulty());
        }
        if (this.messageDialog.isEnabled()) {
            this.messageDialog.show(Analytics.instance.getString(LanguageIds.NOT_ENOUGH_COINS), this, false, cancellable);
        } else {
            AppHolder.instance.showDialog(this.coinsDialog);
        }
    }

    // Index of the game with this key; -1 if every key is smaller, -2 otherwise.
    // With findInsertPos, the index of the entry the key would follow.
    private static int findSavedGameIndex(int key, boolean findInsertPos) {
        // Linear scan that depends on savedGames being sorted by rank, lowest first. Example with
        // ranks [10, 20, 30]: key 20 gives 1; key 25 gives -2, or 1 with findInsertPos; key 5
        // gives -2 even with findInsertPos, since nothing lies below it; key 40 gives -1.
        for (int pos = 0; pos < savedGames.size(); pos++) {
            int rank = ((RankedItem) savedGames.get(pos)).rank;
            if (rank == key) {
                return pos;
            }
            if (rank > key) {
                if (findInsertPos && pos > 0) {
                    return pos - 1;
                }
                return -2;
            }
        }
        return -1;
    }

    /**
     * A timer is created only when the due time is unset or not positive, or has already passed.
     * An existing timer is only restarted, so one stopped in onPause resumes with its elapsed time
     * kept. After a claim, TripleBonusListener sets bonusTimer to null so that the next call
     * checks the new due time.
     */
    private void startBonusTimer() {
        if (this.bonusTimer == null) {
            if (this.dailyBonusDueLocal == 0L) {
                this.dailyBonusDueLocal = this.gameState.getExId();
            }
            if (this.dailyBonusDueLocal <= 0L || System.currentTimeMillis() >= this.dailyBonusDueLocal) {
                this.bonusTimer = new DailyBonusTimer();
                this.bonusTimer.startTimer();
            }
        } else {
            this.bonusTimer.startTimer();
        }
    }

    /**
     * Uses the active config's adReward, so adReward 20 ends the label with "(+20 " followed by
     * the localised coins word and a closing bracket.
     */
    public static String getCoinsBonusText() {
        int coins = AppState.current().adReward;
        return Analytics.instance.getString(LanguageIds.WATCH_AD_BUTTON) + " " + Analytics.instance.getString(LanguageIds.WATCH_AD_SUFFIX) + " (+" + coins + " "
                + Analytics.instance.getString(LanguageIds.COINS) + ")";
    }

    /**
     * For a baseAppId other than 27 the config's bonusEnabled flag decides; for 27
     * AppTypes.isSpecialApp on the active app id decides instead.
     */
    private boolean isBonusEnabled() {
        GameConfig config = this.appConfig;
        if (config.baseAppId != 27) {
            return config.bonusEnabled;
        }
        return AppTypes.isSpecialApp(AppState.current().id);
    }

    /**
     * The entry is taken, with its score set to the record's points, only when the candidate
     * equals the target header and canMatchGame agrees; canMatchGame receives the candidate as its
     * first argument.
     */
    private void addMatchingSavedGame(Header targetState, Header candidate, Record record, RankedItem savedGame, ArrayList results) {
        if (targetState.equals(candidate) && canMatchGame(candidate, targetState)) {
            savedGame.score = record.getPoints();
            results.add(savedGame);
        }
    }

    /**
     * Called only when there is no current game: going next picks the first entry, which has the
     * lowest rank, and going back picks the last. Returns true whenever the list is not empty,
     * even when the chosen entry is the current level and no page is requested.
     */
    private boolean loadSavedGameAtEdge(boolean isNext) {
        if (savedGames != null && savedGames.size() > 0) {
            int i = !isNext ? savedGames.size() - 1 : 0;
            RankedItem g = (RankedItem) savedGames.get(i);
            if (this.currentGame == null || this.currentGame.getLevel() != g.rank) {
                this.gameManager.addPage(this.appConfig.key, g.label, null, g.rank, g.weight, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Looks for the playable pack without the tier check and asks for its first unsolved cell; -2
     * makes the scan start at cell 0, and a null pack gives false.
     */
    private boolean loadNextCellFromList(Shelf shelf) {
        return loadNextUnsolvedCell(findPlayableCell(shelf, false), -2);
    }

    /**
     * Keeps savedGames sorted by rank and replaces an entry of the same rank; the map entry is
     * replaced in every case. Example with ranks [10, 20, 30]: 25 goes in at index 2, 20 replaces
     * index 1, 5 goes in at index 0 (result -2) and 40 is appended (result -1).
     */
    protected static void addSavedGame(RankedItem g) {
        savedGamesById.put(g.rank, g);
        int pos = findSavedGameIndex(g.rank, true);
        if (pos >= 0) {
            if (g.rank == ((RankedItem) savedGames.get(pos)).rank) {
                savedGames.set(pos, g);
            } else if (pos + 1 < savedGames.size()) {
                savedGames.add(pos + 1, g);
            } else {
                savedGames.add(g);
            }
        } else if (pos == -1) {
            savedGames.add(g);
        } else {
            savedGames.add(0, g);
        }
    }

    /**
     * A lastSolved of -1 or more starts the scan just after that cell, and -2 starts at cell 0.
     * The first unsolved cell is asked for with id firstId + i and the pack's first id as weight.
     * Example: firstId 500, count 4, lastSolved 1, cell 2 solved and cell 3 not: page 503 is
     * requested. Returns false for a null pack or when every later cell is solved.
     */
    private boolean loadNextUnsolvedCell(PackRecord nextGame, int lastSolved) {
        if (nextGame != null) {
            int size = nextGame.getCount();
            int i = lastSolved >= -1 ? lastSolved + 1 : 0;
            for (; i < size; i++) {
                if (!nextGame.isSolved(i)) {
                    this.gameManager.addPage(this.appConfig.key, nextGame.getPackKey(), null, nextGame.getFirstId() + i, nextGame.getFirstId(), 0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each game goes through addSavedGame, so a rank already present is replaced rather than
     * duplicated.
     */
    public static void addSavedGames(ArrayList games) {
        if (savedGames != null) {
            for (RankedItem g : (ArrayList<RankedItem>) games) {
                addSavedGame(g);
            }
        }
    }

    private RankedItem toSavedGame(Record g) {
        return new RankedItem(g.getLevel(), g.getType(), g.loadCache().getPackKey(), g.getIndex());
    }

    /**
     * true writes the second checksum set and false the first; addGames reads them back in the
     * same pairing, queuing the second set with true.
     */
    private void updateSolvedState(boolean solved) {
        if (solved) {
            this.gameState.saveSpecialChecksums2();
        } else {
            this.gameState.saveSpecialChecksums();
        }
    }

    /**
     * Walks the active app's saved games from the highest rank down. It skips entries without
     * primary blobs and the game that is current for its label's prefix, and decodes each of the
     * rest as loadSavedGame does. Entries whose title differs from the default layout are dropped,
     * as are those with secondary blobs whose current value has reached the max. Among the matches
     * the highest score wins; on a tie the one found first, which has the higher rank, is kept.
     */
    private RankedItem findBestSavedGame(Header targetState) {
        GameConfig gameConfig = AppState.current();
        BaseGameView gameView = getViewForApp(gameConfig.key);
        RankedItem bestItem = null;
        if (gameView == null) {
            return null;
        }
        String targetLayout = LayoutRegistry.getDefaultLayout();
        if (savedGames != null) {
            // The hint flags are refreshed and pushed to the game manager before the scan, on
            // every call.
            updateSavedGamesHintState(this.appConfig.key, savedGames);
            ArrayList results = new ArrayList<>();
            for (int i = savedGames.size() - 1; i >= 0; i--) {
                RankedItem avpair = (RankedItem) savedGames.get(i);
                if (gameConfig.key.equals(avpair.label) && avpair.primary != null && !isSavedGameCurrent(avpair)) {
                    Header candidate = gameView.createSavedGame();
                    // The kind is set before read, as in loadSavedGame: 2 when secondary blobs
                    // exist, 3 otherwise.
                    if (avpair.secondary != null) {
                        candidate.setKind(2);
                    } else {
                        candidate.setKind(3);
                    }
                    // Primary blob 0 holds the header followed by the record's secondary data, so
                    // both are read from this one stream in that order.
                    DataStream ds = new DataStream(avpair.primary[0].data);
                    candidate.read(ds);
                    if (candidate.getTitle().equals(targetLayout)) {
                        if (avpair.secondary == null) {
                            Record rec = gameView.createGame(candidate);
                            rec.readSecondary(ds);
                            addMatchingSavedGame(targetState, candidate, rec, avpair, results);
                        } else {
                            Record rec2 = gameView.createGame(candidate);
                            rec2.readSecondary(ds);
                            rec2.readPrimary(new DataStream(avpair.secondary[0].data));
                            if (rec2.getCurrent() < rec2.getMaxValue()) {
                                addMatchingSavedGame(targetState, candidate, rec2, avpair, results);
                            }
                        }
                    }
                }
            }
            for (RankedItem result : (ArrayList<RankedItem>) results) {
                if (bestItem == null || bestItem.score < result.score) {
                    bestItem = result;
                }
            }
        }
        return bestItem;
    }

    public static String getTitleWithDifficulty() {
        return Analytics.instance.getString(LanguageIds.DEBUG_LABEL) + ", " + Analytics.instance.getString(LanguageIds.DEBUG_DETAIL);
    }

    /**
     * The map is checked first, so a key missing from the map leaves the list untouched even if
     * the list holds that rank.
     */
    public static void removeSavedGame(int key) {
        if (savedGamesById.remove(Integer.valueOf(key)) != null) {
            int index = findSavedGameIndex(key, false);
            if (index >= 0) {
                savedGames.remove(index);
            }
            savedGamesById.remove(Integer.valueOf(key));
        }
    }

    /**
     * Half again the ad reward, scaled by TierTables with code 105; integer division rounds down,
     * so adReward 15 gives 22 before scaling. checkCoins uses it as the largest shortfall an ad
     * can cover.
     */
    public int getCoinCost() {
        return TierTables.scaleAmount(this.appConfig.adReward * 3 / 2, 105);
    }

    public BaseGameView asBaseView() {
        return this;
    }

    /**
     * Any exception while building or preparing the game falls back to loadOrNewGame(false)
     * instead of reaching the caller.
     */
    public void restoreGame(Header state) {
        try {
            setCurrentGame(createGame(state));
            refreshSaveState(true);
        } catch (Exception e) {
            System.out.println("restoreGame: Exception restoring the game: " + e.getLocalizedMessage());
            e.printStackTrace();
            loadOrNewGame(false);
        }
    }

    protected PackRecord findPlayableCell(Shelf shelf, boolean requireExactTier) {
        // The "UC" shelf counts as the menu shelf; for it in a hub app the label is built with
        // false instead of true.
        boolean isMenu = shelf == Shelf.getOrCreate("UC");
        String nextLevel = StringHash.build(AppState.language, !isMenu || !this.appConfig.isHub());
        if (nextLevel == null) {
            return null;
        }
        String nextVariant = StringHash.format(this.appConfig.id, nextLevel, AppState.variant);
        // The tier a pack must have under requireExactTier: 1 on a large tablet, 0 on every other
        // size class.
        int tier = Analytics.instance.getDevice().sizeClass == DeviceInfo.SizeClass.LARGE_TABLET ? 1 : 0;
        // Packs are tried in shelf order and only enabled, unlocked ones count; the "QZ" pack is
        // returned without the label, variant or tier checks.
        for (PackRecord nextGame : (ArrayList<PackRecord>) shelf.getItems()) {
            if (nextGame.isEnabled() && !nextGame.isLocked(AppState.language, AppState.region, -1, 0)) {
                if (nextGame.getPackKey().equals("QZ")) {
                    return nextGame;
                }
                if (nextGame.getLabel().equals(nextLevel) && nextGame.getVariant().equals(nextVariant) && (!requireExactTier || nextGame.getTier() == tier)) {
                    return nextGame;
                }
            }
        }
        return null;
    }

    @Override
    public void onItemsLoaded(String appKey, ArrayList items) {
    }

    public Record getCurrentGame() {
        return this.currentGame;
    }

    /**
     * Only a game whose isDone is true is written. A game that is the current one is written only
     * when forceSave is set, while any other game is written every time. Example: forceSave false
     * for the current game writes nothing, but the game can still join the saved list. An
     * unfinished game is then added to the saved list when its level is not listed yet.
     */
    public void saveGameIfNotFinished(boolean forceSave) {
        Record record = this.currentGame;
        if (record != null && record.isDone()) {
            boolean isCurrent = isCurrentGame(this.currentGame.getLevel());
            if (!isCurrent || forceSave && isCurrent) {
                Blob[] blobs = this.currentGame.serialize();
                this.gameManager.startColumn(this.appConfig.key, this.currentGame.loadCache().getPackKey(), null, this.currentGame.getLevel(), blobs);
                RankedItem savedGame = (RankedItem) savedGamesById.get(this.currentGame.getLevel());
                // The in-memory list entry for this level, if any, shares the blobs just written.
                if (savedGame != null) {
                    // Keeps the in-memory entry in step with what was just written, so a later
                    // load from the list sees the new progress. Only blob 0 is copied; an entry
                    // with no blobs takes both, as loadSavedGame reads two.
                    if (savedGame.secondary == null) {
                        savedGame.secondary = blobs.clone();
                    }
                    savedGame.secondary[0] = blobs[0];
                }
            }
            if (!this.currentGame.isFinished()) {
                saveCurrentGameIfNew();
            }
        }
    }

    /**
     * The panel gets the same record so view and panel never show different games; it is null for
     * views built without a game panel.
     */
    public void setCurrentGame(Record record) {
        this.currentGame = record;
        GamePanel panel = this.gamePanel;
        if (panel != null) {
            panel.setGame(record);
        }
    }

    @Override
    public void onSavedGamesLoaded(ArrayList games) {
        // Both collections are replaced. A game that is current for its prefix is left out, except
        // while sync is enabled but not yet done (canSkipSavedGame). Entries are kept in the order
        // given, so the caller must pass them sorted by rank for findSavedGameIndex and
        // addSavedGame to work.
        savedGamesById.clear();
        savedGames.clear();
        for (RankedItem g : (ArrayList<RankedItem>) games) {
            if (isSavedGameCurrent(g) && !canSkipSavedGame(g)) {
                continue;
            }
            savedGamesById.put(g.rank, g);
            savedGames.add(g);
        }
    }

    /**
     * The page is built once; later calls only point its return screen at listener and switch the
     * panel to mode.
     */
    public BaseScreen getHighScores(PurchaseTable listener, int mode) {
        if (this.highScoresPage != null) {
            this.highScoresPage.setReturnScreen(listener);
            ((HighScoresPanel) this.highScoresPage.getContent()).setMode(mode);
            return this.highScoresPage;
        }
        this.highScoresPage = new BaseScreen("HighScores", listener);
        this.highScoresPage.setTitleId(LanguageIds.HIGH_SCORES);
        HighScoresPanel panel = new HighScoresPanel(this.highScoresPage, mode);
        this.highScoresPage.setContent(panel);
        return this.highScoresPage;
    }

    /**
     * Finished and persisted are set before the forced save so the final state is written; being
     * finished, the game is not added back to the saved list, and removeSavedGame then drops any
     * entry it had.
     */
    protected void finishCurrentGame() {
        this.currentGame.setFinished(true);
        this.currentGame.setPersisted(true);
        saveGameIfNotFinished(true);
        removeSavedGame(this.currentGame.getLevel());
    }

    public String getSubtitle() {
        return "";
    }

    /**
     * A negative mode is left alone; a positive one is stored as true and 0 as false.
     */
    public void toggleOption() {
        int option = this.gameState.getPlayerMode();
        if (option >= 0) {
            this.gameState.setPlayerMode(option > 0);
        }
    }

    /**
     * The page and its panel are built once, and for a hub app the panel is tied to the home
     * screen's view. Each call reattaches the panel to this view and the game manager, so the page
     * acts for the view that asked last.
     */
    public BaseScreen getLoadGamePage() {
        if (this.loadGamePage == null) {
            this.loadGamePage = new LoadGamePage(this);
            BaseGameView gameView = this.appConfig.isHub() ? (BaseGameView) AppHolder.instance.getHomeScreen() : this;
            this.gameFilesPanel = GameFilesPanel.getInstance(this.loadGamePage, this.gameManager, gameView);
            this.loadGamePage.setContent(this.gameFilesPanel);
        }
        this.gameFilesPanel.attach(this.loadGamePage);
        this.gameFilesPanel.attach(this.gameManager, this, this.loadGamePage);
        return this.loadGamePage;
    }

    /**
     * Unless keepSolved is set, every shelf's flags are refreshed first; games are then flagged
     * with primary true and prompts with false, each writing its own checksum set if anything
     * changed.
     */
    public void refreshSavedGames(ArrayList games, ArrayList prompts, boolean keepSolved) {
        if (!keepSolved) {
            Shelf.refreshAll();
        }
        updateSolvedGames(games, true);
        updateSolvedGames(prompts, false);
    }

    protected int getPrimaryButtonText() {
        GameConfig gameConfig = AppState.current();
        // NEW_PUZZLE only when this app is multi-game and the active config has the extra option;
        // NEW_GAME otherwise.
        return this.appConfig.multiGame && gameConfig.extraOption ? LanguageIds.NEW_PUZZLE : LanguageIds.NEW_GAME;
    }

    @Override
    public void onGameUpdated(String key, int version, String contentKey, String name, long bytesTotal) {
        // Version 3 or higher sets the first flag and exactly 7 sets the second, so 7 sets both.
        this.gameState.setUpdateState(version >= 3, version == 7);
    }

    /**
     * MORE_LEVELS with no game or on the pack's last cell, NEXT otherwise. Example: a pack of 10
     * cells gives MORE_LEVELS at index 9 and NEXT at index 4; a game without a pack gives NEXT.
     */
    protected int getNextLevelButtonText() {
        if (this.currentGame == null) {
            return LanguageIds.MORE_LEVELS;
        }
        PackRecord record = this.currentGame.loadCache();
        if (record == null) {
            return LanguageIds.NEXT;
        }
        return record.getCount() == this.currentGame.getIndex() + 1 ? LanguageIds.MORE_LEVELS : LanguageIds.NEXT;
    }

    /**
     * Holds only the current game id, and only when it is positive; initialize passes this list
     * when it asks for the saved-game page data.
     */
    protected ArrayList getSavedGameIds() {
        ArrayList ids = new ArrayList<>();
        int key = this.gameState.getCurrentGameId();
        if (key > 0) {
            ids.add(Integer.valueOf(key));
        }
        return ids;
    }

    public void onGameStarted() {
    }

    public PlayerSettings getGameState() {
        return this.gameState;
    }

    @Override
    public void onPause() {
        // Timers stop and the wallet listener is removed so none of them fires while paused;
        // onResume undoes each of these steps.
        super.onPause();
        stopRefreshTimer();
        if (this.bonusTimer != null) {
            this.bonusTimer.stopTimer();
        }
        if (this.walletManager != null) {
            this.walletManager.removeListener(this);
        }
        if (this.currentGame != null) {
            // The game keeps the pause time as its mark while its clock is stopped.
            this.currentGame.setMark(System.currentTimeMillis());
            this.currentGame.stopClock();
        }
    }

    protected void showGameOver(int score, int bonus, boolean hintRedeemable, int coins) {
        if (AppState.current() != null) {
            Analytics.instance.getEventLog().logEvent("game_completed");
        }
        // The refresh timer is cancelled first so no tick can end the level again while the dialog
        // is up.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        String dialogMessage = getGameOverText(score, bonus, !this.currentGame.isAdvanced(), coins);
        GameConfig gameConfig = AppState.current();
        this.gameOverDialog.setText(dialogMessage);
        this.gameOverDialog.setButton(0, getNextLevelButtonText());
        // Visible buttons: 0 (next) for advanced games outside menu apps, 1 (new game) for games
        // that are not advanced when starting new is allowed, 2 (choose level) for multi-game apps
        // with a display screen, 3 when the bonus is enabled, 4 for games that are not advanced, 5
        // in debug only.
        this.gameOverDialog.setButtonVisible(0, !gameConfig.isMenu && this.currentGame.isAdvanced());
        this.gameOverDialog.setButtonVisible(1, gameConfig.canStartNew && !this.currentGame.isAdvanced());
        this.gameOverDialog.setButtonVisible(2, gameConfig.multiGame && this.displayScreen != null);
        this.gameOverDialog.setButtonVisible(4, !this.currentGame.isAdvanced());
        this.gameOverDialog.setButtonVisible(3, isBonusEnabled());
        this.gameOverDialog.setButtonVisible(5, AppState.debug);
        if (AppState.debug) {
            int sampleText = this.random.nextInt(2) == 0 ? LanguageIds.DEBUG_LABEL : LanguageIds.DEBUG_ALT;
            this.gameOverDialog.setButton(5, sampleText);
        }
        AppHolder.instance.showDialog(this.gameOverDialog);
        // In multi-game apps other than card apps, an interstitial is planned when the pack is
        // complete, or in debug when the game has no pack, but only if one is ready now.
        if (this.appConfig.multiGame && !AppTypes.isCardApp(AppState.current().id)) {
            PackRecord archive = this.currentGame.loadCache();
            if (archive != null) {
                this.showingAd = archive.isComplete();
            } else {
                this.showingAd = AppState.debug;
            }
            if (this.showingAd && !Analytics.instance.getStore().isInterstitialReady()) {
                this.showingAd = false;
            }
        }
    }

    protected void addGames(Shelf shelf) {
        // The second checksum set is queued with true, matching the pairing in updateSolvedState.
        shelf.queueIds(this.gameState.getSpecialChecksums(), false);
        shelf.queueIds(this.gameState.getSpecialChecksums2(), true);
    }

    /**
     * With a pack, the manager's entry is set to the pack's first game id; without one, the
     * manager's message for this app is activated. The page is prepared but not shown here.
     */
    public void showLevel(PackRecord archive, Widget returnTo) {
        getLoadGamePage();
        this.gameFilesPanel.setCurrentAppOnly(false);
        this.loadGamePage.setReturnScreen((PurchaseTable) returnTo);
        if (archive != null) {
            this.gameManager.setEntryValue(this.appConfig.key, archive.getPackKey(), null, archive.getFirstId());
        } else {
            this.gameManager.activateMessage(this.appConfig.key, null, false, false);
        }
    }

    @Override
    public void onDisconnected() {
        for (ServerListener listener : (ArrayList<ServerListener>) this.listeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings may have changed on another screen, so clock visibility, hint confirmation and
        // font are read again and applied to the panel.
        this.clockHidden = this.gameState.hideClock();
        if (this.gamePanel != null) {
            this.gamePanel.setClockVisible(!this.clockHidden);
        }
        this.confirmHintUse = !this.gameState.doNotConfirmHintUse();
        String selected = this.gameState.getSelectedFont();
        this.selectedFont = selected;
        if (this.gamePanel != null) {
            this.gamePanel.setFont(selected);
        }
        if (this.walletManager != null) {
            this.walletManager.addListener(this);
        }
        // Multi-game views with a panel restart the bonus timer and, outside debug, check the
        // start bonus, unless timers are globally skipped.
        if (this.appConfig.multiGame && this.gamePanel != null && !RuntimeFlags.skipTimers) {
            startBonusTimer();
            if (!AppState.debug) {
                showDailyBonus();
            }
        }
        // A triple-bonus flag left over from before the pause is cleared 2000 ms later by
        // VideoAdResetTask.
        if (this.tripleBonusConfirm) {
            Analytics.instance.postDelayed(new VideoAdResetTask(), 2000, false);
        }
        startRefreshTimer();
        if (this.tipsPopup != null) {
            this.tipsPopup.update(this, this.currentGame);
        }
        if (AppState.debug) {
            Analytics.instance.getStore().setBannerVisible(false);
        }
    }

    public MessageDialog getConfirmDialog() {
        return this.messageDialog;
    }

    /**
     * Prefers a rewarded ad tagged with message. A signed-in player with no ad ready only sees a
     * no-connection message, and only when offline. A player who is not signed in is asked to sign
     * in.
     */
    public void showHintPurchase(String message) {
        if (Analytics.instance.getStore().hasRewardedAd()) {
            Analytics.instance.getStore().showRewardedAd(this, message);
        } else if (Analytics.instance.getStore().isSignedIn()) {
            if (!Analytics.instance.isOnline()) {
                AppHolder.instance.showMessage(LanguageIds.NO_CONNECTION);
            }
        } else {
            AppHolder.instance.showMessageDialog(LanguageIds.SIGN_IN_REQUIRED, new Dialog.Listener() {
                @Override
                public void onButton(int value) {
                    Analytics.instance.getStore().signIn();
                }
            });
        }
    }

    /**
     * Leaving the screen goes through exitGame, which writes a dirty game and chooses the next
     * one.
     */
    @Override
    public void onExit(PurchaseTable screen) {
        super.onExit(screen);
        exitGame(true, false);
    }

    /**
     * Only entries with weight below 2000000 have their flag recomputed; the rest keep it, and the
     * manager is then given the whole list.
     */
    public void updateSavedGamesHintState(String appKey, ArrayList games) {
        for (RankedItem savedGame : (ArrayList<RankedItem>) games) {
            if (savedGame.weight < 2000000) {
                savedGame.flagged = isSavedGameCurrent(savedGame);
            }
        }
        this.gameManager.updateSelection(this.appConfig.key, games);
    }

    /**
     * Shows the load-game page listing the static saved games after dismissing popups;
     * onlyCurrentApp limits the panel to this app, and returnTo becomes the page's return screen.
     */
    public void startNextGame(boolean onlyCurrentApp, PackRecord nextGame, Widget returnTo) {
        getLoadGamePage();
        this.gameFilesPanel.setCurrentAppOnly(onlyCurrentApp);
        this.loadGamePage.setReturnScreen((PurchaseTable) returnTo);
        updateSavedGamesHintState(this.appConfig.key, savedGames);
        this.gameFilesPanel.setPendingRefresh(savedGames, this.currentGame);
        AppHolder.instance.dismissPopups();
        AppHolder.instance.showScreen(this.loadGamePage);
    }

    public ListView getGameManager() {
        return this.gameManager;
    }

    /**
     * Nothing is shown when there is no display screen, as in views that are not multi-game.
     */
    public void openScreen(PurchaseTable returnTo) {
        PurchaseTable nodeScreen = getHighScoreScreen(returnTo);
        if (nodeScreen != null) {
            AppHolder.instance.showScreen(nodeScreen);
        }
    }

    @Override
    public void onGameListLoaded(ArrayList games, int packCode) {
        // A loaded list is handed to the panel and the page is shown at once.
        if (games != null) {
            getLoadGamePage();
            this.gameFilesPanel.setPendingHistory(games, this.currentGame);
            AppHolder.instance.showScreen(this.loadGamePage);
            return;
        }
        AppHolder.instance.showMessage(LanguageIds.LOAD_FAILED);
        // The pack whose games failed to load is looked up by packCode; its loading flag is cleared.
        this.gameList.findById(packCode).setLoading(false);
        getLoadGamePage();
        this.gameFilesPanel.setPendingHistory(null, this.currentGame);
    }

    public PurchaseTable getDisplayScreen() {
        return this.displayScreen;
    }

    /**
     * A game that is done and has unsaved changes is written first, except for app id 31.
     * restoreOrLoadGame then picks the next game, with setNullScreen passed as forceFileLoad and
     * skipNotify as skipAutoResume.
     */
    public void exitGame(boolean setNullScreen, boolean skipNotify) {
        if (this.currentGame != null && this.currentGame.isDone() && this.currentGame.isDirty() && this.appConfig.id != 31) {
            saveGameIfNotFinished(true);
            this.currentGame.setPersisted(true);
        }
        restoreOrLoadGame(setNullScreen, skipNotify);
        if (AppHolder.instance.getCurrentScreen() == this) {
            AppHolder.instance.refreshScreen();
        }
    }

    @Override
    public void onGameListUpdated(ArrayList bundles) {
        // Uses gameFilesPanel and loadGamePage directly, so getLoadGamePage must have run before
        // this callback.
        this.gameFilesPanel.setPendingRefresh(bundles, this.currentGame);
        AppHolder.instance.showScreen(this.loadGamePage);
    }

    public PurchaseTable getScreenFor(String gameKey) {
        // With active app id 33 the view is found through the home screen, so the display screen
        // may belong to another view.
        return getViewForApp(gameKey).displayScreen;
    }

    /**
     * A game that is ready but not yet finished is marked finished and dropped from the saved
     * list; startTimer then restarts the refresh timer, which only starts for unfinished games.
     */
    public void refreshSaveState(boolean startTimer) {
        if (this.currentGame != null && !this.currentGame.isFinished() && this.currentGame.isReady()) {
            this.currentGame.setFinished(true);
            removeSavedGame(this.currentGame.getLevel());
        }
        if (startTimer) {
            startRefreshTimer();
        }
    }

    public PurchaseTable getHighScoreScreen(PurchaseTable listener) {
        if (this.displayScreen != null) {
            this.displayScreen.setReturnScreen(listener);
        }
        return this.displayScreen;
    }

    /**
     * Offline only shows a message. When the game manager is not active, session polling is set to
     * -1 first. A pending session returns silently; otherwise the store offer tagged
     * "InsufficientCurrency" is tried and a message shown when it is unavailable.
     */
    public void showInsufficientCurrency(PurchaseTable listener) {
        if (!Analytics.instance.isOnline()) {
            AppHolder.instance.showMessage(LanguageIds.NO_CONNECTION);
            return;
        }
        if (!getGameManager().isActive()) {
            SessionController.getInstance().setPollInterval(-1);
        }
        if (SessionController.getInstance().isPending()) {
            return;
        }
        if (!Analytics.instance.getStore().showOffer(this, "InsufficientCurrency", 2)) {
            AppHolder.instance.showMessage(LanguageIds.OFFER_UNAVAILABLE);
        }
    }

    /**
     * Each call replaces the running timer; a new one starts only while the current game is
     * unfinished, ticking every 1000 ms. Each tick advances the step. For types below 2000000 it
     * marks a done game persisted and adds it to the saved list. It then calls finishLevel, which
     * ends the level once the game is ready.
     */
    public void startRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (this.currentGame != null && !this.currentGame.isFinished()) {
            refreshTimer = Analytics.instance.startTimer(new RefreshListener() {
                @Override
                public void onTimer() {
                    // The field is read again on each tick because the current game can be
                    // replaced after the timer started.
                    if (BaseGameView.this.currentGame == null) {
                        return;
                    }
                    BaseGameView.this.currentGame.incrementStep();
                    if (BaseGameView.this.currentGame.isDone() && BaseGameView.this.currentGame.getType() < 2000000) {
                        BaseGameView.this.currentGame.setPersisted(true);
                        BaseGameView.this.saveCurrentGameIfNew();
                    }
                    BaseGameView.this.finishLevel(!BaseGameView.this.clockHidden, BaseGameView.this.gamePanel);
                }
            }, 1000, true);
        }
    }

    public GamePanel getGameView() {
        return this.gamePanel;
    }

    protected boolean canUseHint(Reward reward, Record record) {
        return false;
    }

    @Override
    public void onRecordsLoaded(ArrayList records, String limit) {
    }

    /**
     * With active app id 33 the call goes to the home screen's view; otherwise this view answers.
     */
    public BaseGameView getBaseViewFor(int gameIndex) {
        return AppState.current().id == 33 ? ((BaseGameView) AppHolder.instance.getHomeScreen()).getBaseViewFor(gameIndex) : this;
    }

    /**
     * Returns true when a reward with id 10000 is among the pending rewards; rewards with lower
     * ids are first offered to canUseHint, which returns false in this class.
     */
    protected boolean hasPendingReward(Record record) {
        if (this.pendingRewards == null) {
            return false;
        }
        boolean newFound = false;
        for (Reward reward : (ArrayList<Reward>) this.pendingRewards) {
            if (reward.id < 10000) {
                if (canUseHint(reward, record)) {
                    Failure.raise();
                    throw null;
                }
            }
            if (reward.id == 10000) {
                newFound = true;
            }
        }
        return newFound;
    }

    public BaseGameView getViewForApp(String appKey) {
        return AppState.current().id == 33 ? ((BaseGameView) AppHolder.instance.getHomeScreen()).getViewForApp(appKey) : this;
    }

    /**
     * Only multi-game apps check the balance, and popups are hidden when it falls short. Example:
     * balance 10, required 40, coin cost 30: the shortfall of 30 is within 30, so with purchase
     * set and a rewarded ad ready it returns true. At required 41 the error dialog opens with the
     * amount and false is returned.
     */
    public boolean checkCoins(int requiredAmount, boolean purchase, boolean cancellable) {
        if (this.appConfig.multiGame && this.walletManager.getBalance() < requiredAmount) {
            hidePopups();
            if (purchase && Analytics.instance.getStore().hasRewardedAd() && requiredAmount - this.walletManager.getBalance() <= getCoinCost()) {
                return true;
            }
            showErrorDialog(Analytics.instance.getString(LanguageIds.REQUIRED) + ": " + Integer.toString(requiredAmount), cancellable);
            return false;
        }
        return true;
    }

    @Override
    public void showLoadGameDialog() {
        // loadGameDialog is built only in initialize's multi-game branch for app ids other than
        // 33.
        AppHolder.instance.showDialog(this.loadGameDialog);
    }

    @Override
    public void onTouch(TouchEvent event) {
        hidePopups();
        super.onTouch(event);
    }

    protected void onHintsUsed(int cost) {
    }

    /**
     * The shelf's items are replaced outright and the shelf is tagged with the current language.
     */
    @Override
    public void onPacksLoaded(String appKey, ArrayList avList) {
        Shelf shelf = Shelf.getOrCreate(appKey);
        shelf.setItems(avList);
        shelf.setName(AppState.language);
    }

    public void initialize(ListView manager, int gameviewIndex) {
        // initScreen runs first because the buttons and content area added below belong to the
        // base screen.
        super.initScreen(gameviewIndex, !this.appConfig.isHub());
        this.gameManager = manager;
        GameConfig gi = AppState.current();
        // The wallet instance is created only by the view of the active config; other multi-game
        // views only take the shared instance.
        if (this.appConfig.multiGame) {
            if (this.appConfig == gi) {
                PackCurrency.init(this.gameState, manager);
            }
            this.walletManager = PackCurrency.getInstance();
        }
        this.gameList = Shelf.getOrCreate(gi.key);
        manager.setListener(this);
        clearButtons();
        this.backButton = addButton(LanguageIds.BACK);
        if (gi.canStartNew) {
            this.newGameButton = addButton(getPrimaryButtonText());
            if (this.appConfig.multiGame && gi.extraOption) {
                this.nextGameButton = addButton(LanguageIds.NEXT);
                this.nextGameButton.setVisible(false);
            }
        }
        if (this.showGameView) {
            this.gamePanel = new GamePanel(this, getContentArea());
            this.gamePanel.setFont(this.gameState.getSelectedFont());
            this.gamePanel.setClockVisible(!this.clockHidden);
        }
        GameConfig gameConfig = this.appConfig;
        // Saved-game data is asked for only by the active config's view and only while the static
        // list is empty, so it happens once for all views.
        if ((gameConfig.bonusEnabled || gameConfig.multiGame) && gi == gameConfig && savedGames.size() == 0) {
            manager.getPageData(this.appConfig.key, gi.key, null, getSavedGameIds());
        }
        this.gameOverDialog = new Dialog(this, 6, true, !gi.isMenu, new MenuActionListener());
        this.gameOverDialog.setCloseable(true);
        if (!gi.isMenu) {
            this.gameOverDialog.setSubtitle(LanguageIds.GAME_OVER_SUBTITLE);
        }
        this.gameOverDialog.setButton(0, LanguageIds.NEXT);
        this.gameOverDialog.setButton(1, getPrimaryButtonText());
        this.gameOverDialog.setButton(2, LanguageIds.CHOOSE_LEVEL);
        this.gameOverDialog.setButton(3, LanguageIds.HIGH_SCORES);
        this.gameOverDialog.setButton(4, LanguageIds.SETTINGS);
        // For multi-game apps other than 33, the active app's language ref is removed unless the
        // id is 31. An empty game list is then registered and filled with the queued checksum ids.
        if (this.appConfig.multiGame) {
            int appId = this.appConfig.id;
            if (appId != 33) {
                if (appId != 31) {
                    manager.removeRef(AppState.current().key, AppState.language);
                }
                if (this.gameList.getItems() == null || this.gameList.getItems().size() == 0) {
                    manager.addRef(this.appConfig.key, gi.key);
                    manager.updateButton(this.appConfig.key, gi.key);
                    addGames(this.gameList);
                }
            }
            if (this.appConfig == gi) {
                if (this.walletManager != null) {
                    addListener(this.walletManager);
                }
                PurchaseTracker.init(this.gameState, manager);
                addListener(PurchaseTracker.getInstance());
                SessionController.init(this.gameState, manager);
                this.sessionController = SessionController.getInstance();
                addListener(this.sessionController);
            }
        }
        Analytics.instance.getLocaleManager().addListener(this);
        // The hint dialog has 5 buttons in multi-game apps and 3 otherwise; button 1, the ad
        // choice, starts hidden.
        this.hintConfirmDialog = new Dialog(this, this.appConfig.multiGame ? 5 : 3, false, false, new HintDialogListener());
        this.hintConfirmDialog.setButton(0, LanguageIds.USE_HINT);
        this.hintConfirmDialog.setButton(2, LanguageIds.CANCEL);
        this.hintConfirmDialog.setButtonVisible(1, false);
        this.hintConfirmDialog.setCheckboxText(LanguageIds.DONT_ASK_AGAIN);
        this.hintConfirmDialog.setCloseable(true);
        this.hintConfirmDialog.setIcon("shop/video_ad.png");
        // The display screen depends on the app type: a pack grid, a single list, or a pack
        // chooser filled with the child nodes of the app's shelf.
        if (this.appConfig.multiGame) {
            if (AppTypes.isGridApp(gi.id)) {
                this.displayScreen = new PackGridPanel(this, this.gameState, gi.key);
            } else if (AppTypes.isListApp(gi.id)) {
                this.displayScreen = new SingleListPanel(this, gi.key);
            } else {
                ArrayList nodes = ItemNode.childrenOf(Shelf.getOrCreate(gi.key));
                PackChooserPage chooser = new PackChooserPage(this, "DisplayNodes", this, gi);
                this.displayScreen = chooser;
                chooser.resetPacks(nodes);
            }
            this.tipsPopup = TipsPopup.create(this);
            // For app id 33 these three dialogs are not built and stay null; onPromoCheck tests
            // messageDialog for null before use.
            if (gi.id != 33) {
                this.messageDialog = new MessageDialog(this, this);
                this.coinsDialog = new Dialog(this, 4, true, false, new HintButtonListener());
                this.coinsDialog.setCloseable(true);
                this.coinsDialog.setButton(1, gi.isMenu ? LanguageIds.CONTINUE_MENU : LanguageIds.CONTINUE);
                this.loadGameDialog = new Dialog(this, 3, true, false, new LoadGameDialogListener());
                this.loadGameDialog.setDescription(LanguageIds.LOAD_GAME_INFO);
                this.loadGameDialog.setButton(0, LanguageIds.LOAD_GAME);
                this.loadGameDialog.setButton(1, getPrimaryButtonText());
                if (this.appConfig.multiGame && gi.extraOption && !this.gameList.isReady()) {
                    manager.activateItem(this.appConfig.key, AppState.current().key);
                }
            }
        }
        if (this.appConfig.multiGame && !AppHolder.instance.getDataManager().isActive() && gi == this.appConfig) {
            // Session polling runs every 5000 ms off Android and is set to -1 on Android, only for
            // the active config when the data manager is not active.
            int pollDue = Analytics.instance.getPlatform() != Platform.ANDROID ? 5000 : -1;
            SessionController.getInstance().setPollInterval(pollDue);
        }
    }

    public boolean isValidGame(String appKey) {
        return true;
    }

    @Override
    public void onFileReceived(String appKey, String name, String message, long detail, int total, String type) {
    }

    /**
     * Keys of 2000000 or more are never current; others are compared with the stored current id,
     * and without settings the answer is false.
     */
    public boolean isCurrentGame(int key) {
        if (key >= 2000000) {
            return false;
        }
        return this.gameState != null && this.gameState.getCurrentGameId() == key;
    }

    /**
     * The stored id is read under the prefix for the entry's own label, so in a hub each entry is
     * compared with the current game of its app.
     */
    public boolean isSavedGameCurrent(RankedItem avpair) {
        if (avpair.rank >= 2000000) {
            return false;
        }
        String prefix = PlayerSettings.keyPrefix(this.appConfig, avpair.label);
        return this.gameState.getGameId(prefix) == avpair.rank;
    }

    @Override
    public void onMessage(ServerMessage message) {
        for (ServerListener listener : (ArrayList<ServerListener>) this.listeners) {
            listener.onMessage(message);
        }
    }

    /**
     * The item is not inspected; true whenever sync is enabled but not yet done.
     */
    public boolean canSkipSavedGame(RankedItem item) {
        return this.gameState != null && this.gameState.isSyncEnabled() && !this.gameState.isSynced();
    }

    @Override
    protected boolean handleBack() {
        // Back only hides popups here and reports false.
        hidePopups();
        return false;
    }

    protected boolean canMatchGame(Header header, Header candidate) {
        return true;
    }

    @Override
    protected boolean isInProgress() {
        // True only for a multi-game current game whose pack exists and is not complete.
        if (this.currentGame != null && this.appConfig.multiGame) {
            PackRecord pack = this.currentGame.loadCache();
            if (pack != null && !pack.isComplete()) {
                return true;
            }
        }
        return false;
    }

    public int[] filterIds(ArrayList ids, int[] remoteIds) {
        return remoteIds;
    }

    public void addListener(ServerListener listener) {
        this.listeners.add(listener);
    }

    public void saveCurrentGameIfNew() {
        // Level -1 and levels already in the map are skipped, so an entry that is already listed
        // keeps its blobs.
        int key = this.currentGame.getLevel();
        if (key == -1) {
            return;
        }
        if (savedGamesById.get(key) != null) {
            return;
        }
        addSavedGame(toSavedGame(this.currentGame));
    }

    public void nextSavedGame() {
        loadSavedGameRelative(true);
        // The page is only requested by loadSavedGameRelative, and the screen is redrawn right
        // away.
        refresh();
    }

    protected void loadSavedGameRelative(boolean next) {
        // With no current game the first or last entry is asked for; a false result there means
        // the list is empty, so the code below never reads the level of a null game.
        if (this.currentGame == null && loadSavedGameAtEdge(next)) {
            return;
        }
        // In a hub, validity is asked of the home screen's view.
        BaseGameView gameView = this.appConfig.isHub() ? (BaseGameView) AppHolder.instance.getHomeScreen() : this;
        if (savedGames != null && savedGames.size() > 0) {
            // A negative result here means the current key lies outside the list. Going next then
            // starts at index 0, and going back starts at the last index. A key between two
            // entries gives the lower one, which going back opens: pos is moved up one for it.
            int pos = findSavedGameIndex(this.currentGame.getLevel(), true);
            if (!next && pos >= 0 && ((RankedItem) savedGames.get(pos)).rank != this.currentGame.getLevel()) {
                pos++;
            }
            // Example, ranks [10, 20, 30]: from 20, next gives 30 and back gives 10. From 30, next
            // wraps to 10 since (2+1)%3 is 0. From 10, back gets -1 from Java's remainder, reset
            // to 2, so 30. From 25, back moves pos from 1 to 2, then steps to 20. Entries failing
            // isValidGame are stepped over, and after size attempts with none valid nothing is
            // asked for.
            int attemptCount = 0;
            RankedItem item;
            while (true) {
                if (attemptCount >= savedGames.size()) {
                    item = null;
                    break;
                }
                if (pos >= 0) {
                    pos = (pos + (next ? 1 : -1)) % savedGames.size();
                    if (pos == -1) {
                        pos = savedGames.size() - 1;
                    }
                } else if (next) {
                    pos = 0;
                } else {
                    pos = savedGames.size() - 1;
                }
                item = (RankedItem) savedGames.get(pos);
                if (gameView.isValidGame(item.label)) {
                    break;
                }
                attemptCount++;
            }
            if (item != null) {
                this.gameManager.addPage(this.appConfig.key, item.label, null, item.rank, item.weight, 0);
            }
        }
    }

    public void showDailyBonus() {
        // A bonusDueAt of 0 is loaded from settings; the dialog shows when it is still 0, not
        // positive, or already past.
        if ((bonusDueAt == 0L && (bonusDueAt = this.gameState.getEcId()) == 0L) || bonusDueAt <= 0L || System.currentTimeMillis() >= bonusDueAt) {
            if (startBonusDialog == null) {
                startBonusDialog = new Dialog(this, 1, false, false, new DailyBonusClaimListener());
                // The text is built only when the static dialog is first created, with the
                // config's startBonus formatted into the localised strings.
                String text = String.format(Analytics.instance.getString(LanguageIds.START_BONUS) + "\n" + Analytics.instance.getString(LanguageIds.START_BONUS_DETAIL),
                        Integer.valueOf(this.appConfig.startBonus));
                startBonusDialog.setText(text);
                startBonusDialog.setButton(0, LanguageIds.CLAIM);
            }
            AppHolder.instance.showDialog(startBonusDialog);
        }
    }

    public void loadNextGame() {
        PackRecord currentPack = this.currentGame == null ? null : this.currentGame.loadCache();
        // With no pack, the next cell comes from the "UC" shelf, and the display screen opens when
        // that shelf has none.
        if (currentPack == null) {
            if (!loadNextCellFromList(Shelf.getOrCreate("UC"))) {
                openScreen(this);
            }
            return;
        }
        // The next unsolved cell after the current index is tried first; only when the pack has
        // none is the following pack considered.
        if (!loadNextUnsolvedCell(currentPack, this.currentGame.getIndex())) {
            PackRecord nextPack = findNextAvailableCell(currentPack);
            // The following pack is used only when it has more than one cell and the same label
            // and variant; otherwise the display screen opens for choosing.
            if (nextPack == null || nextPack.getCount() <= 1 || !nextPack.getLabel().equals(currentPack.getLabel()) || !nextPack.getVariant().equals(currentPack.getVariant())) {
                openScreen(this);
            } else {
                loadNextUnsolvedCell(nextPack, -2);
            }
        }
    }

    protected void restoreOrLoadGame(boolean forceFileLoad, boolean skipAutoResume) {
        Header state = this.gameState.getLanguageSettings();
        int savedKey = this.gameState.getCurrentGameId();
        PlayerSettings playerSettings = this.gameState;
        hidePopups();
        this.lastGameKey = playerSettings.getSettings(false);
        // Auto-resume needs a stored current id, skipAutoResume false, a board that needs
        // reloading and timers not globally skipped.
        if (savedKey != 0 && !skipAutoResume && shouldReloadBoard(state) && !RuntimeFlags.skipTimers) {
            hidePopups();
            // The saved list is searched unless auto-load runs with no game in memory, and never
            // while paused or when the game source is the first one. A match is asked for by page.
            // With no game in memory the settings game is first restored and written, and with no
            // match the file load is forced.
            if ((!AppState.autoLoad || this.currentGame != null) && !paused && !this.gameState.isGameSourceOne()) {
                RankedItem g = findBestSavedGame(this.lastGameKey);
                if (g != null) {
                    if (savedKey != 0 && this.currentGame == null) {
                        loadGameAndRefresh(state);
                    }
                    this.gameManager.addPage(this.appConfig.key, g.label, null, g.rank, 0, 0);
                    return;
                }
                forceFileLoad = true;
            }
        }
        // The stored game is restored only when no file load is forced, an id exists and the
        // player mode agrees with the game source. Otherwise loadOrNewGame runs, with reset when
        // no id is stored, after writing the settings game if nothing is in memory.
        boolean levelGame = this.gameState.getPlayerMode() > 0;
        if (!forceFileLoad && savedKey != 0 && levelGame == this.gameState.isGameSourceOne()) {
            restoreGame(state);
        } else {
            if (savedKey != 0 && this.currentGame == null) {
                loadGameAndRefresh(state);
            }
            loadOrNewGame(savedKey == 0);
        }
    }

    public void previousSavedGame() {
        loadSavedGameRelative(false);
        refresh();
    }

    public void setSoundEnabled(int currentVolume, boolean enabled, String title) {
        // Marks item currentVolume on the shelf named title with enabled, then writes the checksum
        // set that enabled selects.
        Shelf.getOrCreate(title).markItem(currentVolume, enabled);
        updateSolvedState(enabled);
    }

    public void loadSavedGame(RankedItem loadItem) {
        RankedItem item = loadItem;
        try {
            // Before switching, a done and dirty game is written. When the chosen entry comes from
            // the same pack but another level, and the current game is not advanced, the current
            // level leaves the saved list and the panel swaps it for the new rank. A finished game
            // updates the manager's entry value; a game that is not done adds a selection.
            if (this.currentGame != null) {
                if (this.currentGame.isDone() && this.currentGame.isDirty()) {
                    saveGameIfNotFinished(true);
                    this.currentGame.setPersisted(false);
                }
                if (!this.currentGame.isAdvanced() && loadItem.label.equals(this.currentGame.loadCache().getPackKey()) && loadItem.rank != this.currentGame.getLevel()) {
                    if (this.currentGame.isFinished()) {
                        getGameManager().updateEntryValue(this.appConfig.key, AppState.current().key, null, this.currentGame.getLevel());
                        removeSavedGame(this.currentGame.getLevel());
                        this.gamePanel.replaceGame(this.currentGame.getLevel(), loadItem.rank);
                    } else if (!this.currentGame.isDone()) {
                        getGameManager().addSelection(this.appConfig.key, this.currentGame.loadCache().getPackKey(), this.currentGame.getLevel());
                        removeSavedGame(this.currentGame.getLevel());
                        this.gamePanel.replaceGame(this.currentGame.getLevel(), loadItem.rank);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while putting the current game aside is only printed, so the chosen game
            // still loads.
            e.printStackTrace();
            System.out.println("Failed to save existing game to disk");
        }
        boolean success = false;
        boolean unrecoverable = false;
        // At most three tries. Primary blob 0 holds the header and the record's secondary data,
        // and secondary blob 0 holds its primary data. Blob 1 of each is passed to initGame as
        // external data, and a missing primary counts as a failed try.
        for (int loops = 0; !success && loops < 3; loops++) {
            try {
                if (item.primary != null) {
                    BaseGameView gv = getViewForApp(item.label);
                    if (gv == null) {
                        success = false;
                    } else {
                        Header header = gv.createSavedGame();
                        if (item.secondary != null) {
                            header.setKind(2);
                        } else {
                            header.setKind(3);
                        }
                        DataStream ds = new DataStream(item.primary[0].data);
                        header.read(ds);
                        LanguageConfig langInfo = LayoutRegistry.getInstance().getConfig(header.getTitle());
                        Record savedGame = createGame(header);
                        savedGame.setType(item.weight);
                        savedGame.setDepth(item.depth);
                        savedGame.readSecondary(ds);
                        if (item.secondary != null) {
                            savedGame.readPrimary(new DataStream(item.secondary[0].data));
                        }
                        savedGame.setName(header.getTitle());
                        DataStream external = new DataStream(item.primary[1].data);
                        DataStream external2 = item.secondary == null ? null : new DataStream(item.secondary[1].data);
                        // initGame's result decides success; on false the built record is dropped
                        // and recovery follows.
                        if (initGame(savedGame, item.rank, external, external2, header, langInfo, true)) {
                            setCurrentGame(savedGame);
                            refreshSaveState(false);
                            if (!this.currentGame.isFinished()) {
                                savedGame.setMark(System.currentTimeMillis());
                            }
                            // A loaded game that is done but unfinished joins the saved list if
                            // its level is not already there.
                            if (!this.currentGame.isFinished() && this.currentGame.isDone()) {
                                saveCurrentGameIfNew();
                            }
                            EventLog eventLog = Analytics.instance.getEventLog();
                            Object json = eventLog.createParams();
                            eventLog.putParam(json, "game", AppState.current().key);
                            eventLog.putParam(json, "game_id", savedGame.getLevel());
                            eventLog.logParams(json, "game_loaded");
                            success = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            if (unrecoverable || success) {
                break;
            }
            // After a failed try the manager is asked for a recovered copy of the entry. A copy
            // without secondary blobs gets one last try, and then the loop stops.
            System.out.println("BaseGameView.loadSavedGame: Attempting to recover game: " + item.rank);
            ArrayList toRead = new ArrayList<>();
            toRead.add(item);
            item = this.gameManager.startRow(this.appConfig.key, null, toRead, false, true);
            if (item.secondary == null) {
                unrecoverable = true;
            }
        }
        // When every try fails, a notice is shown and entries with positive weight have the
        // manager's button updated. The entry is then deleted through startRow with false.
        if (!success) {
            AppHolder.instance.showNotice(Analytics.instance.getString(LanguageIds.LOAD_GAME_FAILED));
            if (item.weight > 0) {
                getGameManager().updateButton(this.appConfig.key, item.label);
            }
            System.out.printf("BaseGameView.loadSavedGame: Cannot recover game %d, so deleting it completely\n", Integer.valueOf(item.rank));
            ArrayList toDelete = new ArrayList<>();
            toDelete.add(item);
            this.gameManager.startRow(this.appConfig.key, null, toDelete, false, false);
        }
    }

    protected void checkActiveApp(int expectedApp) {
        // Only hub apps check; a wrong active app is switched to expectedApp and a warning with
        // both keys is printed and logged.
        if (this.appConfig.isHub()) {
            GameConfig active = AppState.current();
            if (active.id != expectedApp) {
                GameConfig activeConfig = AppState.configAt(expectedApp);
                AppState.setActive(activeConfig);
                System.out.printf("ERROR: Active app expected: %s but was %s\n", activeConfig.key, active.key);
                String message = String.format("Exp: %s, Was: %s", activeConfig.key, active.key);
                Analytics.instance.getEventLog().logWarning("wrong_active_app", message);
            }
        }
    }

    public boolean isOtherAppGame(GameConfig gi, RankedItem avpair) {
        // True only with active app id 33 for entries whose label differs from gi's key.
        return AppState.current().id == 33 && !avpair.label.equals(gi.key);
    }

    @Override
    public void onSavedGameSelected(RankedItem avpair) {
        // Such entries are loaded by the home screen's view instead of this one.
        if (isOtherAppGame(AppState.current(), avpair)) {
            ((BaseGameView) AppHolder.instance.getHomeScreen()).onSavedGameSelected(avpair);
        } else {
            loadSavedGame(avpair);
        }
    }

    public void confirmExit() {
        if (this.currentGame == null) {
            return;
        }
        // A game that is done but unfinished needs confirmation, and both main buttons carry the
        // primary button text. On YES the unfinished game is logged, the store is notified, player
        // mode is reset and the view exits.
        if (this.currentGame.isDone() && !this.currentGame.isFinished()) {
            String text = Analytics.instance.getString(LanguageIds.EXIT_GAME_PROMPT) + "\n" + Analytics.instance.getString(LanguageIds.PROGRESS_LOST);
            AppHolder.instance.showConfirm(text, Analytics.instance.getString(getPrimaryButtonText()), Analytics.instance.getString(getPrimaryButtonText()),
                    Analytics.instance.getString(LanguageIds.CANCEL), false, new DialogListener() {
                        @Override
                        public void onResult(DialogResult option) {
                            if (option == DialogResult.YES) {
                                if (!BaseGameView.this.currentGame.isFinished()) {
                                    Analytics.instance.getEventLog().logEvent("game_unfinished");
                                }
                                Analytics.instance.getStore().onGameExit(BaseGameView.this);
                                BaseGameView.this.gameState.setPlayerMode(false);
                                BaseGameView.this.exitGame(true, false);
                            }
                        }
                    });
        } else {
            Analytics.instance.getStore().onGameExit(this);
            this.gameState.setPlayerMode(false);
            exitGame(true, false);
            // With bonusIntent set, PollingTask is started 50 ms later after the direct exit.
            if (this.bonusIntent) {
                this.pollingTask = Analytics.instance.startTimer(new PollingTask(), 50, false);
            }
        }
    }

    @Override
    public void onPromoCheck() {
        // Shown only when the message dialog exists, is enabled and no other dialog is up.
        if (this.messageDialog != null && this.messageDialog.isEnabled() && !AppHolder.instance.isDialogShowing()) {
            this.messageDialog.show(Analytics.instance.getString(LanguageIds.PROMO_MESSAGE), null, true, false);
        }
    }

    @Override
    public void onConnected() {
        for (ServerListener listener : (ArrayList<ServerListener>) this.listeners) {
            listener.onConnected();
        }
    }

    protected void loadOrNewGame(boolean reset) {
        String blank = LayoutRegistry.getDefaultLayout();
        // The title is reset to the default layout before either branch, so the new or requested
        // game uses that layout.
        this.lastGameKey.setTitle(blank);
        if (this.appConfig.multiGame && AppState.current().extraOption && this.gameState.isGameSourceOne()) {
            // With reset, the first cell of the exact-tier playable pack is asked for; with no
            // such pack, the first pack on the list is used, so that list must not be empty.
            // Without reset, the next cell comes from "UC", or the display screen opens.
            if (reset) {
                PackRecord pack = findPlayableCell(this.gameList, true);
                int firstCell = pack != null ? pack.getFirstId() : ((PackRecord) this.gameList.getItems().get(0)).getFirstId();
                this.lastGameKey.setKind(3);
                this.gameManager.addPage(this.appConfig.key, AppState.current().key, null, firstCell, firstCell, 0);
                return;
            }
            if (!loadNextCellFromList(Shelf.getOrCreate("UC"))) {
                openScreen(this);
            }
            return;
        }
        // Kind 1 builds a fresh game from the stored header, set directly rather than requested by
        // page.
        this.lastGameKey.setKind(1);
        setCurrentGame(createGame(this.lastGameKey));
    }

    public void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void onAdWatched(boolean rewardedInterstitial) {
        int coinReward;
        // Example: after a triple claim with dailyBonus 50, the claim already paid 50 and this
        // pays scaleAmount(100, 105). Otherwise a positive pendingAdReward is paid, or adReward
        // when none is pending.
        if (this.tripleBonusConfirm) {
            coinReward = this.appConfig.dailyBonus * 2;
            this.tripleBonusConfirm = false;
        } else {
            coinReward = this.pendingAdReward > 0 ? this.pendingAdReward : this.appConfig.adReward;
        }
        int amount = TierTables.scaleAmount(coinReward, 105);
        String method = rewardedInterstitial ? "WATCH_RWI_AD" : "WATCH_AD";
        this.walletManager.earn(amount, true, method, null, true, this.currentGame);
        // A hint waiting on the ad is applied with its cost, and both pending fields are cleared
        // so a later ad pays the normal reward.
        if (this.pendingAdReward > 0) {
            onHintsUsed(this.pendingCancel);
            this.pendingCancel = 0;
            this.pendingAdReward = 0;
        }
    }

    public boolean shouldReloadBoard(Header targetState) {
        // For app id 29 a mismatch between game source and player mode forces a reload, and level
        // mode never reloads; otherwise a reload is needed when lastGameKey differs from the
        // target.
        if (AppState.current().id == 29) {
            boolean levelGame = this.gameState.getPlayerMode() > 0;
            if (this.gameState.isGameSourceOne() != levelGame) {
                return true;
            }
            if (levelGame) {
                return false;
            }
        }
        return !this.lastGameKey.equals(targetState);
    }

    @Override
    public void buildMenu(ArrayList labels, ArrayList icons, ArrayList onClick) {
        super.buildMenu(labels, icons, onClick);
        GameConfig gi = AppState.current();
        // In non-hub apps the new-game entry is inserted at index 0, and the next-game entry,
        // inserted at 0 after it, ends up first. Hub apps append the new-game entry instead.
        // Labels, icons and handlers are added together so their indices stay aligned.
        if (gi.canStartNew) {
            if (this.appConfig.isHub()) {
                labels.add(Integer.valueOf(getPrimaryButtonText()));
                icons.add("game/new_game.png");
                onClick.add(new ResumeGameListener());
            } else {
                labels.add(0, Integer.valueOf(getPrimaryButtonText()));
                icons.add(0, "game/new_game.png");
                onClick.add(0, new ResumeGameListener());
            }
            if (gi.canStartNew && this.appConfig.multiGame && gi.extraOption) {
                labels.add(0, Integer.valueOf(LanguageIds.NEXT));
                icons.add(0, "game/next_game.png");
                onClick.add(0, new NextGameListener());
            }
        }
        // The load-game entry is appended for every app id except 1.
        if (this.appConfig.id != 1) {
            labels.add(Integer.valueOf(LanguageIds.LOAD_GAME));
            icons.add("game/load_game.png");
            onClick.add(new LoadGameListener());
        }
    }

    public final void finishLevel(boolean goBack, Widget returnTo) {
        // Only a ready, unfinished game outside card apps ends here; otherwise, with goBack, the
        // returnTo widget is invalidated, or the whole screen is repainted when it is null.
        if (this.currentGame != null && !this.currentGame.isFinished() && this.currentGame.isReady() && !AppTypes.isCardApp(AppState.current().id)) {
            // The bonus is read before the clock stops and again after. With 30 before and 20
            // after, 20 is reported; with 0 before, or 30 or more after, 0 is reported.
            int initialBonusPoints = isBonusEnabled() ? this.currentGame.getBonus() : 0;
            int coinsToAward;
            if (this.appConfig.multiGame) {
                // Multi-game apps pay the game's points as coins at once and pass the same amount
                // to the dialog; other apps report 0.
                coinsToAward = this.currentGame.getPoints();
                this.walletManager.earn(coinsToAward, true, "BONUS", null, true, this.currentGame);
            } else {
                coinsToAward = 0;
            }
            this.currentGame.setMark(System.currentTimeMillis());
            this.currentGame.stopClock();
            int finalScore;
            int bonusPoints;
            if (isBonusEnabled()) {
                finalScore = this.currentGame.getStep();
                bonusPoints = this.currentGame.getBonus();
                if (bonusPoints > 0) {
                    this.currentGame.setBonus(bonusPoints);
                }
                if (initialBonusPoints == 0 || bonusPoints >= initialBonusPoints) {
                    bonusPoints = 0;
                }
            } else {
                finalScore = 0;
                bonusPoints = 0;
            }
            boolean rewarded = this.pendingRewards != null ? hasPendingReward(this.currentGame) : false;
            // The level's time enters the high scores of its difficulty.
            this.currentGame.saveProgress();
            // Must come before showGameOver, which reads isAdvanced to choose the buttons.
            finishCurrentGame();
            showGameOver(finalScore, bonusPoints, rewarded, coinsToAward);
            AppHolder.instance.repaint();
        } else if (goBack) {
            if (returnTo != null) {
                AppHolder.instance.invalidate(returnTo);
            } else {
                AppHolder.instance.repaint();
            }
        }
    }

    /** The display screen of the app whose pack list holds the game type (pack id) type. */
    public PurchaseTable getScreenFor(int type) {
        return getScreenFor(Shelf.codeForType(type));
    }

    /** The game gameId of the current game's pack is done: its pack shows it solved. */
    public void markPackComplete(int gameId) {
        // Example: a pack of 10 cells that maps gameId to cell 3 records a reading with value 1 at
        // cell 3; a missing pack, -1 or an index of 10 or more does nothing.
        PackRecord pack = this.currentGame == null ? null : this.currentGame.loadCache();
        int cell = pack == null ? -1 : pack.getGameIndex(gameId);
        if (cell >= 0 && cell < pack.getCount()) {
            Reading done = new Reading();
            done.value = 1;
            done.active = true;
            pack.recordReading(cell, done);
        }
    }

    /** Opens the current game again from its saved files, e.g. after its language changed. */
    public void reloadGame() {
        if (this.currentGame != null) {
            // The game is written first, so the page asked for next is built from its newest
            // state; a game with no pack is asked for under the app key.
            saveGameIfNotFinished(true);
            PackRecord pack = this.currentGame.loadCache();
            this.gameManager.addPage(this.appConfig.key, pack != null ? pack.getPackKey() : this.appConfig.key, null, this.currentGame.getLevel(), this.currentGame.getType(), 0);
        }
    }

    /**
     * Downloads the pack of the item (rank: the pack id, label: its pack type) through the game
     * manager; the shown screen is refreshed once it is in.
     */
    public static void requestDownload(final RankedItem item) {
        ListView manager = AppHolder.instance.getDataManager();
        PackRecord pack = Shelf.findItem(item.label, item.rank);
        // A download is asked for only when a data manager exists and the pack is unknown or not
        // available; failures are only printed.
        if (manager != null && (pack == null || !pack.isAvailable())) {
            manager.addDetail(AppState.current().key, item.label, null, item.rank, new app.catalog.Listener() {
                @Override
                public void onText(String failure) {
                    System.out.println("BaseGameView.requestDownload: pack " + item.rank + " failed: " + failure);
                }

                @Override
                public void onNumber(int percent) {
                    if (percent == 100) {
                        // Marked as the pack downloader marks a pack it has fetched.
                        PackRecord done = Shelf.findItem(item.label, item.rank);
                        done.setDownloading(false);
                        done.setDownloaded(true);
                        done.setProgress(0);
                        done.setStatus(0);
                        AppHolder.instance.refreshScreen();
                    }
                }
            });
        }
    }

    /** The load-game page; with details it opens on the current game's details. games null: the saved games. */
    public void showDetails(boolean details, ArrayList games, PurchaseTable returnTo) {
        getLoadGamePage();
        this.gameFilesPanel.setSilent(details);
        this.loadGamePage.setReturnScreen(returnTo);
        // A null list falls back to the static saved games, whose hint flags are then refreshed
        // before the panel gets them.
        ArrayList list = games == null ? savedGames : games;
        updateSavedGamesHintState(this.appConfig.key, list);
        this.gameFilesPanel.setPendingRefresh(list, this.currentGame);
        AppHolder.instance.showScreen(this.loadGamePage);
    }

    /** The balance changed; the game view's bar shows it. */
    @Override
    public void onBalanceChanged(int delta, boolean animate) {
        // Every balance change triggers a full repaint, with or without animate.
        AppHolder.instance.repaint();
    }

    public void loadingFailed() {
    }

    protected abstract boolean initGame(Record record, int key, DataStream state, DataStream progress, Header header, LanguageConfig languageConfig, boolean restore);

    protected abstract String getGameOverText(int score, int bonus, boolean unfinished, int coins);

    public abstract void onNewGame();

    public abstract Record createGame(Header header);

    public abstract Header createSavedGame();

    public abstract void showInsufficientCoins();

    private class MenuActionListener implements Dialog.Listener {
        /**
         * Maps a game-over button to the screen the store should show after the interstitial on
         * Swing; buttons without their own screen map to this view.
         */
        private PurchaseTable getScreenForAction(int action) {
            switch (action) {
                case 2:
                    return BaseGameView.this.displayScreen;
                case 3:
                    return BaseGameView.this.getHighScores(BaseGameView.this, BaseGameView.this.currentGame.getIndex());
                case 4:
                    return BaseGameView.this.getSettingsScreen(BaseGameView.this);
                default:
                    return BaseGameView.this;
            }
        }

        @Override
        public void onButton(int selection) {
            if (selection == 5 && !BaseGameView.this.adWatched) {
                BaseGameView.this.adWatched = true;
                BaseGameView.this.showingAd = false;
            }
            // On Swing with an ad due, the target screen is queued with the store, and handling
            // stops unless that screen is this view. On other platforms the planned ad is dropped
            // and the pending screen cleared.
            if (Analytics.instance.getPlatform() == Platform.SWING) {
                if (BaseGameView.this.showingAd) {
                    PurchaseTable screen = getScreenForAction(selection);
                    Analytics.instance.getStore().setPendingScreen(screen);
                    if (screen != BaseGameView.this) {
                        return;
                    }
                }
            } else if (BaseGameView.this.showingAd) {
                BaseGameView.this.showingAd = false;
                Analytics.instance.getStore().setPendingScreen(null);
            }
            GameConfig gameConfig = AppState.current();
            // Closing the dialog (-1) in a menu app shows the display screen.
            if (selection == -1 && gameConfig.isMenu) {
                AppHolder.instance.showScreen(BaseGameView.this.displayScreen);
            } else if (selection == 0) {
                BaseGameView.this.loadNextGame();
            } else if (selection == 1) {
                // Multi-game apps reset player mode before exiting, while other apps notify the
                // store.
                if (!BaseGameView.this.appConfig.multiGame) {
                    Analytics.instance.getStore().onGameExit(BaseGameView.this);
                } else {
                    BaseGameView.this.gameState.setPlayerMode(false);
                }
                BaseGameView.this.exitGame(true, false);
                if (AppHolder.instance.getCurrentScreen() == BaseGameView.this) {
                    AppHolder.instance.refreshScreen();
                }
            } else if (selection == 2) {
                // In menu apps button 2 goes to the subclass's insufficient-coins handling instead
                // of the display screen.
                if (gameConfig.isMenu) {
                    BaseGameView.this.showInsufficientCoins();
                } else {
                    BaseGameView.this.openScreen(BaseGameView.this);
                }
            } else if (selection == 3) {
                AppHolder.instance.showScreen(BaseGameView.this.getHighScores(BaseGameView.this, BaseGameView.this.currentGame.getIndex()));
            } else if (selection == 4) {
                AppHolder.instance.showScreen(BaseGameView.this.getSettingsScreen(BaseGameView.this));
            } else if (selection == 5) {
                ShopPanel.show(gameConfig.isMenu ? BaseGameView.this.displayScreen : BaseGameView.this);
            }
        }
    }

    private class HintDialogListener implements Dialog.Listener {
        @Override
        public void onButton(int selection) {
            if (selection == 0) {
                if (BaseGameView.this.hintConfirmDialog.isChecked()) {
                    BaseGameView.this.confirmHintUse = false;
                    BaseGameView.this.gameState.setDoNotConfirmHintUse(true);
                }
                BaseGameView.this.onHintsUsed(BaseGameView.this.pendingCancel);
                BaseGameView.this.pendingCancel = 0;
            } else if (selection == 1) {
                BaseGameView.this.showHintPurchase(BaseGameView.this.pendingAdReward > BaseGameView.this.appConfig.adReward ? "confirm_hint_extra" : "confirm_hint");
            } else if (selection == 2) {
                BaseGameView.this.pendingCancel = 0;
            } else if (selection == 3) {
                BaseGameView.this.pendingCancel = 0;
                BaseGameView.this.showHintPurchase("confirm_hint");
            } else if (selection == 4) {
                BaseGameView.this.pendingCancel = 0;
                ShopPanel.show(BaseGameView.this);
            }
        }
    }

    private class HintButtonListener implements Dialog.Listener {
        @Override
        public void onButton(int selection) {
            if (selection == 0) {
                BaseGameView.this.walletManager.recordOpen(BaseGameView.this);
            } else if (selection == 4) {
                BaseGameView gameView = BaseGameView.this;
                gameView.showInsufficientCurrency(gameView);
            } else if (selection == 2) {
                BaseGameView.this.showHintPurchase("not_enough_coins_for_hint");
            } else if (selection == 1) {
                AppHolder.instance.dismissDialog(BaseGameView.this.coinsDialog);
                BaseGameView.this.onNewGame();
            } else if (selection == 3) {
                ShopPanel.show(BaseGameView.this);
            }
        }
    }

    private class LoadGameDialogListener implements Dialog.Listener {
        @Override
        public void onButton(int selection) {
            if (selection == 1) {
                if (AppTypes.isCardApp(AppState.current().id)) {
                    AppHolder.instance.showScreen(AppHolder.instance.getHomeScreen());
                } else {
                    AppHolder.instance.showScreen(BaseGameView.this);
                    BaseGameView.this.gameState.setPlayerMode(false);
                    BaseGameView.this.exitGame(true, false);
                    if (AppHolder.instance.getCurrentScreen() == BaseGameView.this) {
                        AppHolder.instance.refreshScreen();
                    }
                }
            } else if (selection == 0) {
                BaseGameView.this.startNextGame(false, null, AppHolder.instance.getCurrentScreen());
            } else if (selection == 2) {
                BaseGameView.this.showHintPurchase("earn_currency");
            }
        }
    }

    // Counts down the time left until the daily bonus offer, pausing while the view is paused
    private class DailyBonusTimer implements RefreshListener {
        long startMillis;
        int elapsedMillis;
        TimerHandle timerTask;

        /**
         * The time run since startTimer is added to elapsedMillis, so a later start waits only for
         * what is left.
         */
        void stopTimer() {
            if (this.timerTask != null) {
                this.elapsedMillis += (int) (System.currentTimeMillis() - this.startMillis);
                this.timerTask.cancel();
                this.timerTask = null;
            }
        }

        void startTimer() {
            // No new wait is scheduled while the daily bonus dialog is the one on screen.
            if (BaseGameView.dailyBonusDialog != null && AppHolder.instance.getVisibleDialog() == BaseGameView.dailyBonusDialog) {
                return;
            }
            if (this.timerTask == null) {
                // The offer comes 600000 ms after the first start, less time already run, but
                // never sooner than 5000 ms. Example: 2000 ms elapsed waits 598000 ms, and 598000
                // ms elapsed waits 5000 ms.
                int delay = Math.max(600000 - this.elapsedMillis, 5000);
                this.timerTask = Analytics.instance.postDelayed(BaseGameView.this.bonusTimer, delay, true);
                this.startMillis = System.currentTimeMillis();
            }
        }

        @Override
        public void onTimer() {
            // While another dialog is up the offer is tried again 20000 ms later instead of being
            // stacked.
            if (AppHolder.instance.isDialogShowing()) {
                this.timerTask = Analytics.instance.postDelayed(this, 20000, true);
                this.startMillis = System.currentTimeMillis();
                return;
            }
            boolean advert = Analytics.instance.getStore().hasRewardedAd();
            BaseGameView gameView = BaseGameView.this;
            // The dialog has a second, ad button only when a rewarded ad is ready, and the ad text
            // is added to the message only then.
            BaseGameView.dailyBonusDialog = new Dialog(gameView, advert ? 2 : 1, false, false, gameView.new TripleBonusListener());
            String title = Analytics.instance.getString(LanguageIds.DAILY_BONUS);
            String amount = String.format(Analytics.instance.getString(LanguageIds.DAILY_BONUS_AMOUNT), Integer.valueOf(BaseGameView.this.appConfig.dailyBonus));
            String message;
            if (BaseGameView.this.appConfig.isHub()) {
                message = String.format("%s. %s. %s", title, amount, Analytics.instance.getString(LanguageIds.DAILY_BONUS_HUB));
            } else {
                message = String.format("%s. %s", title, amount);
            }
            if (advert) {
                message = message + ". " + Analytics.instance.getString(LanguageIds.TRIPLE_BONUS_OFFER);
            }
            String text = BaseGameView.this.appConfig.id == 29 ? message.replaceFirst("50", "20") : message;
            BaseGameView.dailyBonusDialog.setText(text);
            BaseGameView.dailyBonusDialog.setButton(0, LanguageIds.CLAIM);
            BaseGameView.dailyBonusDialog.setIcon("shop/video_ad.png");
            if (advert) {
                if (BaseGameView.this.appConfig.id == 29) {
                    BaseGameView.dailyBonusDialog.setButtonLabel(1, "+20 (|IM|)");
                } else {
                    BaseGameView.dailyBonusDialog.setButtonLabel(1, "+50 (|IM|)");
                }
            }
            AppHolder.instance.showDialog(BaseGameView.dailyBonusDialog);
        }
    }

    private class VideoAdResetTask implements RefreshListener {
        @Override
        public void onTimer() {
            // Runs 2000 ms after a resume that still had the triple flag set, so a stale flag
            // cannot make a later ad pay double the daily bonus.
            BaseGameView.this.tripleBonusConfirm = false;
        }
    }

    private class PollingTask implements RefreshListener {
        @Override
        public void onTimer() {
            BaseGameView gameView = BaseGameView.this;
            // The first 39 runs each call exitGame; the fortieth cancels the task and resets the
            // count for the next use.
            if (++gameView.callCount == 40) {
                gameView.pollingTask.cancel();
                BaseGameView.this.callCount = 0;
            } else {
                gameView.exitGame(true, false);
            }
        }
    }

    public class ResumeGameListener implements ActionListener {
        @Override
        public void onAction(ActionEvent e) {
            // Shows this view first, then asks before exiting a game in progress, unless the game
            // was auto-loaded at launch.
            AppHolder.instance.dismissPopups();
            AppHolder.instance.showScreen(BaseGameView.this);
            if (!BaseGameView.this.autoLoadedOnLaunch) {
                BaseGameView.this.confirmExit();
            }
        }
    }

    public class NextGameListener implements ActionListener {
        @Override
        public void onAction(ActionEvent e) {
            // The next game is asked for before popups are dismissed.
            BaseGameView.this.loadNextGame();
            AppHolder.instance.dismissPopups();
        }
    }

    public class LoadGameListener implements ActionListener {
        @Override
        public void onAction(ActionEvent e) {
            BaseGameView.this.startNextGame(false, null, BaseGameView.this);
        }
    }

    private class DailyBonusClaimListener implements Dialog.Listener {
        @Override
        public void onButton(int selection) {
            // Any button claims; the start bonus is scaled with code 104. The next one is due
            // 86400000 ms (24 hours) later, kept both in the static field and in settings.
            int amount = TierTables.scaleAmount(BaseGameView.this.appConfig.startBonus, 104);
            BaseGameView.this.walletManager.earn(amount, true, "S_BONUS", null, true, null);
            BaseGameView.bonusDueAt = System.currentTimeMillis() + 86400000L;
            BaseGameView.this.gameState.setEcId(BaseGameView.bonusDueAt);
        }
    }

    private class TripleBonusListener implements Dialog.Listener {
        @Override
        public void onButton(int selection) {
            // Any button claims the daily bonus, scaled with code 103. The next offer is due
            // 85800000 ms (23 hours 50 minutes) later, and the award count is raised and logged.
            // The timer is set to null so startBonusTimer rechecks the new due time.
            AppHolder.instance.dismissDialog(BaseGameView.dailyBonusDialog);
            int amount = TierTables.scaleAmount(BaseGameView.this.appConfig.dailyBonus, 103);
            BaseGameView.this.dailyBonusDueLocal = System.currentTimeMillis() + 85800000L;
            BaseGameView.this.gameState.setExId(BaseGameView.this.dailyBonusDueLocal);
            int awardCount = BaseGameView.this.gameState.getNumDailyAwards() + 1;
            BaseGameView.this.gameState.setNumDailyAwards(awardCount);
            Analytics.instance.getEventLog().setProperty("num_daily_awards", Integer.toString(awardCount));
            BaseGameView.this.bonusTimer = null;
            BaseGameView.this.walletManager.earn(amount, true, "P_BONUS", null, true, BaseGameView.this.currentGame);
            // Button 1, when online with a rewarded ad ready, sets the triple flag and shows the
            // ad, whose reward onAdWatched then pays as twice the daily bonus.
            if (selection == 1 && Analytics.instance.isOnline() && Analytics.instance.getStore().hasRewardedAd()) {
                BaseGameView.this.tripleBonusConfirm = true;
                BaseGameView.this.showHintPurchase("triple_free_daily_coins");
            }
        }
    }
}
