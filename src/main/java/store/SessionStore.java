/*
 * Extends PlayerSettings with keys in the inherited prefs. Per-game keys use gamePrefix and shared
 * ones use globalPrefix. Some setters flush at once, while the current-game writers wait for
 * onGameSaved to flush. needsRefresh compares the stored genre selection with the one saved by
 * setNeedsRefresh(false), or the one read at construction, and it is also forced true after a game
 * loads until cleared.
 */
package store;

import app.catalog.Header;
import app.catalog.PackHeader;
import config.AppState;
import core.Analytics;
import game.PlayerSettings;

import java.util.Objects;

/**
 * The settings of the running game: PlayerSettings with the current game's writers and the
 * choices the pack and quiz screens keep. saveName names the game whose keys it reads (null: the
 * only game, keys without a game prefix).
 */
public class SessionStore extends PlayerSettings {
    /** The genre selection the answer flags were last applied for, and whether to apply them anyway. */
    private String appliedGenres;
    /**
     * Set after a game loads so needsRefresh reports true until setNeedsRefresh(false).
     */
    private boolean refreshForced;

    public SessionStore(String saveName) {
        super(saveName);
        // Taken at construction, so a fresh store does not report a refresh.
        appliedGenres = genres();
    }

    private String genres() {
        // Null when the player never stored a selection.
        return prefs.getString(gamePrefix + "preferences.selectedGenres", null);
    }

    @Override
    public void setStartTime(long st) {
        // Stored under the lastPlayedTime key and not flushed; onGameSaved writes it out.
        prefs.putLong(gamePrefix + "currentGame.lastPlayedTime", st);
    }

    @Override
    public void setGameNumber(int number) {
        // Stored under the gameTime key, unflushed.
        prefs.putInt(gamePrefix + "currentGame.gameTime", number);
    }

    @Override
    public void setPackId(int id) {
        // Stored under the coins_earned key, unflushed.
        prefs.putInt(gamePrefix + "currentGame.coins_earned", id);
    }

    @Override
    public void onGameSaved() {
        // Flushes everything the writers above stored.
        prefs.flush();
    }

    @Override
    public void onGameLoaded() {
        refreshForced = true;
    }

    /** Genres the player allows, indexed by genre code 1..22 (all but 14 and 18 by default). */
    @Override
    public boolean[] getFlags() {
        // Parsed from the stored selection over 22 genres on every call.
        return parseEnabledIndices(genres(), 22);
    }

    @Override
    public boolean isUsingNewUi() {
        return AppState.newStyleUi;
    }

    /** The header of the current game, with its language and country. */
    @Override
    public Header getLanguageSettings() {
        // Starts empty and is filled by applyLanguage.
        PackHeader header = new PackHeader();
        applyLanguage(header);
        return header;
    }

    /** A header for the game to open: the current game's at startup, else a new one in the app's language. */
    @Override
    public Header getSettings(boolean startup) {
        if (startup)
            return getLanguageSettings();
        PackHeader header = new PackHeader();
        // A new header takes the app's language as its title before the default locale is applied.
        header.setTitle(AppState.language);
        return applyDefaultLocale(header);
    }

    /** The difficulty (1..4) the pack chooser shows. */
    public int getDifficulty() {
        // 1 until the player picks one.
        return prefs.getInt(gamePrefix + "preferences.packDifficulty", 1);
    }

    public void setDifficulty(int difficulty) {
        prefs.putInt(gamePrefix + "preferences.packDifficulty", difficulty);
        prefs.flush();
    }

    /** The rank of the item last chosen under a parent rank, 0 for none. */
    public int getSelectedPack(int parentRank) {
        // Keyed by the parent rank: parent 5 uses "selected_pack.5".
        return prefs.getInt(gamePrefix + "selected_pack." + parentRank, 0);
    }

    public void setSelectedPack(int parentRank, int rank) {
        prefs.putInt(gamePrefix + "selected_pack." + parentRank, rank);
        prefs.flush();
    }

    /** Records the pack being played ("none" while no game shows); save writes it at once. */
    public void setCurrentPack(String name, boolean save) {
        prefs.putString(gamePrefix + "current_pack", name);
        // The event log gets the same name at once, whether or not it is saved.
        Analytics.instance.getEventLog().setProperty("pack", name);
        if (save)
            prefs.flush();
    }

    public int getAnsweredCount() {
        // globalPrefix makes the count shared across games.
        return prefs.getInt(globalPrefix + "answered_count", 0);
    }

    public void setAnsweredCount(int count) {
        prefs.putInt(globalPrefix + "answered_count", count);
    }

    /** True when the genre selection changed since the answer flags were last applied. */
    public boolean needsRefresh() {
        // Objects.equals treats two missing selections as equal.
        return refreshForced || !Objects.equals(genres(), appliedGenres);
    }

    public void setNeedsRefresh(boolean refresh) {
        refreshForced = refresh;
        // Clearing records the current selection as applied, which ends the refresh until the
        // genres change again.
        if (!refresh)
            appliedGenres = genres();
    }

    /** The settings whose picture covers the obscurement dialog edits (getAnswerFlags). */
    public static SessionStore obscurementOf(SessionStore settings) {
        // Returns the same store; the dialog edits its cover flags.
        return settings;
    }

    /** The picture covers (PuzzleBoard's modes) the player allows, indexed 1..8; all by default. */
    public boolean[] getAnswerFlags() {
        // Parsed from the stored list over eight indices; the default list names all eight.
        return parseEnabledIndices(prefs.getString(gamePrefix + "preferences.obscurement", "1,2,3,4,5,6,7,8"), 8);
    }

    /** Keeps the allowed covers; at least one must be allowed. */
    public void setAnswerFlags(boolean[] flags) {
        StringBuilder list = new StringBuilder();
        // Index 0 is skipped: {false, true, false, true} is stored as "1,3", and with no flag set
        // an empty list is stored.
        for (int i = 1; i < flags.length; i++)
            if (flags[i])
                list.append(list.length() > 0 ? "," : "").append(i);
        prefs.putString(gamePrefix + "preferences.obscurement", list.toString());
        prefs.flush();
    }

    /** Tunes the grids to the device after the window changed size. */
    public void refreshLayout() {
        // Applies the current device through the inherited configureDisplay.
        configureDisplay(Analytics.instance.getDevice());
    }
}
