/*
 * Callback interface through which the game manager hands the results of its storage and server
 * work to the views. Results cover pack lists and their challenge counts, saved games of a pack or
 * folder, the selected game, saved pack progress, series maps and raw file bytes. Each method
 * receives one finished result. The ArrayList and HashMap parameters are raw types, so their
 * element types are fixed only by the code that calls them.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The views' side of the game manager (ListView): results of its storage work, delivered on the UI
 * thread to every listener given to ListView.setListener.
 */
public interface CatalogListener {
	/** The pack list of a pack type, parsed into pack records (ListView.addRef). */
	void onPacksLoaded(String packType, ArrayList packs);

	/** The standalone saved games, sorted by id (ListView.getPageData). */
	void onSavedGamesLoaded(ArrayList games);

	/** All games of one pack, or null and the pack code on failure (ListView.setEntryValue). */
	void onGameListLoaded(ArrayList games, int packCode);

	/** The saved games read from the live or the archive folder (ListView.activateMessage). */
	void onGameListUpdated(ArrayList games);

	/** One game with its files, ready to load; depth -1 when it could not be read (ListView.addPage). */
	void onSavedGameSelected(RankedItem game);

	/** Saved progress of each pack of a pack type (ListView.updateButton). */
	void applyPackStates(String packType, ItemRecord[] records);

	/** Series names of a game type (ListView.activateItem). */
	void setUnlockMap(String gameType, HashMap map);


	/** Challenge counts (PackRef) of a pack type's packs (ListView.removeRef). */
	void onItemsLoaded(String packType, ArrayList packRefs);

	/** The bytes of a file of a pack folder, or null (ListView.addProgressEntry). */
	void assignAnswer(Object data);


	void onRecordsLoaded(ArrayList records, String limit);

	void onGameUpdated(String key, int version, String contentKey, String name, long bytesTotal);

	void onFileReceived(String appKey, String name, String message, long detail, int total, String type);

	boolean onCloseDialog(String message);
}
