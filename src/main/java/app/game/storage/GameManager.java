/*
 * Runs every storage job on one daemon worker thread, so jobs run one at a time in the order they
 * were queued, and hands each result to the registered views by posting to the UI thread. run
 * queues a job without waiting; call waits for its result, and runs it inline when already on the
 * worker. packLists remembers each pack list loaded, so refreshView can scan them all again. The
 * server connection uses the same worker: connect and disconnect set server and synced, and
 * exchange holds requests in outbox until identification succeeds.
 */
package app.game.storage;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.catalog.Blob;
import app.catalog.CatalogListener;
import app.catalog.ItemRecord;
import app.catalog.ListView;
import app.catalog.Listener;
import app.catalog.RankedItem;
import app.catalog.Shelf;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import core.Analytics;
import app.catalog.ServerAddress;
import messages.IdentifyRequest;
import network.GameServer;
import network.MessageType;
import network.ServerListener;
import network.ServerMessage;
import pack.PackRecord;

/**
 * The game manager: the one ListView. Its storage methods run GameStorageManager on the manager's
 * single worker thread and answer the views (its CatalogListeners) on the UI thread; the methods
 * with a result wait for the worker. Callers name the methods by parameter shape; the calls in
 * the views and the job each does:
 * <pre>
 * addPage(app, packType, flavor, gameId, packCode, mode)  open a game (openGame, addProgress):
 *     loadGameWithMode; mode 1 restores it from the archive first, 2 reads it there -> onSavedGameSelected
 * startColumn(app, packType, flavor, gameId, blobs)       save a game's state (saveGame), .bak kept
 * startRow(app, flavor, games, inArchive, recover)        recover (restore .bak, reload games[0]) or delete
 *     games (recoverGames, openList): recoverOrDeleteGames, returns the reloaded game or null
 * setEntryValue(app, packType, flavor, packCode)          all games of a pack (openPack) -> onGameListLoaded
 * updateEntryValue(app, packType, flavor, gameId)         archive a finished game (deleteGame): archiveGame
 * addSelection(app, packType, gameId)                     delete a game's files (discardGame): deleteGame
 * updateSelection(app, games)                             fill the files of listed saved games (updateSavedGames)
 * activateMessage(app, packType, unused, inArchive)       list live or archived games (openPacks, updateStatus)
 *     -> onGameListUpdated
 * updateList(app, flavor, games, toArchive)               move games into or out of the archive (showItems)
 * getPageData(app, packType, flavor, knownIds)            list saved games, archiving stale or finished ones
 *     (loadSavedGames) -> onSavedGamesLoaded
 * addRef(app, packType)                                   load a pack list (loadPacks) -> onPacksLoaded, then
 *     mark its packs whose files are on disk cached (scanCachedPacks)
 * updateButton(app, packType)                             pack progress (refreshPack) -> applyPackStates
 * activateItem(app, gameType)                             series names (loadExtras) -> setUnlockMap
 * removeRef(app, packType)                                challenge counts (loadCatalog) -> onItemsLoaded
 * showErrToast(app, packType)                             re-scan cached packs (updateCatalog): scanCachedPacks
 * addDetail(app, packType, flavor, packCode, listener)    download a pack (addAction): progress 0..99 and 100,
 *     or the failure text after every server failed, through the listener
 * addRange(app, packType, flavor, gameId, partCode)       delete the downloaded pack of a game (deletePack, addLink, fetchFile)
 * addGroup(app, packType, flavor, level, gameId)          a reviewed game's notes changed: the view writes the game
 * addProgressEntry(app, flavor, packCode, gameId, name)   a file of a pack folder (openLevel, addRecord) -> assignAnswer
 * refreshView()                                           re-scan cached packs of every pack list loaded so far
 * setListener(listener)                                   add a view (addListener)
 * handleMessage, showAll, isActive, activateRecord, switchActivity, reloadData: the server connection
 * </pre>
 */
public class GameManager implements ListView {
	/**
	 * Only used from jobs on the worker thread, which keeps its file work sequential.
	 */
	private final GameStorageManager storage;
	private final ArrayList<CatalogListener> listeners = new ArrayList<CatalogListener>();
	/**
	 * Holds one {appCode, packType} pair per successful addRef, under its own lock; a list loaded
	 * twice is recorded twice and scanned twice by refreshView.
	 */
	private final ArrayList<String[]> packLists = new ArrayList<String[]>();
	/**
	 * Set by the thread factory when the executor creates its thread; call compares against it to
	 * tell whether it is already running on the worker.
	 */
	private Thread workerThread;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		workerThread = new Thread(r, "game-manager");
		// A daemon worker does not keep the program alive, which is why flush waits for pending
		// writes before exit.
		workerThread.setDaemon(true);
		return workerThread;
	});

	public GameManager() {
		storage = new GameStorageManager();
	}

	/** Runs job on the worker thread. */
	protected void run(Runnable job) {
		worker.execute(job);
	}

	/** Runs job on the worker and waits for its result; inline when already on the worker. */
	private <T> T call(Callable<T> job) {
		try {
			// Submitting from the worker and then waiting would block the only thread that could
			// run the job, so on the worker the job runs directly.
			if (Thread.currentThread() == workerThread)
				return job.call();
			Future<T> result = worker.submit(job);
			return result.get();
		}
		catch (Exception ex) {
			// A failure of the job, or an interrupted or failed wait, reaches the caller as an
			// IllegalStateException that wraps it.
			throw new IllegalStateException(ex);
		}
	}

	/** Runs task on the UI thread. */
	protected void post(Runnable task) {
		Analytics.instance.getMainHandler().post(task);
	}

	/** The views given to setListener. */
	protected CatalogListener[] views() {
		synchronized (listeners) {
			// Returns a copy, so a view may call setListener while the others are being notified.
			return listeners.toArray(new CatalogListener[0]);
		}
	}

	/** Runs what is queued and waits until the state files queued are written: the program ends. */
	public void flush() {
		// This job is queued behind every job already submitted, so those run first; the caller
		// then waits for finishWrites.
		call(() -> {
			storage.finishWrites();
			return null;
		});
	}

	@Override
	public void setListener(CatalogListener listener) {
		synchronized (listeners) {
			// A view added twice is kept once, and no method here removes one.
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	@Override
	public void addPage(final String appCode, final String packType, final String flavor, final int gameId, final int packCode, final int mode) {
		run(() -> {
			final RankedItem game = storage.loadGameWithMode(appCode, packType, flavor, gameId, packCode, mode);
			post(() -> {
				for (CatalogListener view : views())
					view.onSavedGameSelected(game);
			});
		});
	}

	@Override
	public void startColumn(final String appCode, final String packType, final String flavor, final int gameId, final Blob[] blobs) {
		run(() -> storage.saveGame(appCode, packType, flavor, gameId, blobs));
	}

	@Override
	public RankedItem startRow(final String appCode, final String flavor, final ArrayList games, final boolean inArchive, final boolean recover) {
		// Blocks the caller until the worker has run every earlier job and this one.
		return call(() -> storage.recoverOrDeleteGames(appCode, flavor, games, inArchive, recover));
	}

	@Override
	public void setEntryValue(final String appCode, final String packType, final String flavor, final int packCode) {
		run(() -> {
			final ArrayList games = storage.loadGames(appCode, packType, flavor, packCode);
			post(() -> {
				for (CatalogListener view : views())
					view.onGameListLoaded(games, packCode);
			});
		});
	}

	@Override
	public void updateEntryValue(final String appCode, final String packType, final String flavor, final int gameId) {
		run(() -> storage.archiveGame(appCode, packType, flavor, gameId));
	}

	@Override
	public void addSelection(final String appCode, final String packType, final int gameId) {
		run(() -> storage.deleteGame(appCode, packType, gameId));
	}

	@Override
	public void updateSelection(final String appCode, final ArrayList games) {
		// Waits, so the caller can read the filled games as soon as this returns.
		call(() -> {
			storage.fillGameData(appCode, games);
			return null;
		});
	}

	@Override
	public void activateMessage(final String appCode, final String packType, final boolean unused, final boolean inArchive) {
		run(() -> {
			// Passes null for the flavor; the unused flag is not forwarded.
			final ArrayList games = storage.listArchivedGames(appCode, packType, null, inArchive);
			post(() -> {
				for (CatalogListener view : views())
					view.onGameListUpdated(games);
			});
		});
	}

	@Override
	public void updateList(final String appCode, final String flavor, final ArrayList games, final boolean toArchive) {
		run(() -> storage.archiveAllGames(appCode, flavor, games, toArchive));
	}

	@Override
	public void getPageData(final String appCode, final String packType, final String flavor, final ArrayList knownIds) {
		run(() -> {
			ArrayList found = storage.listGameIds(appCode, packType, flavor, knownIds);
			// Views always get a list, which is empty when storage found nothing.
			final ArrayList games = found == null ? new ArrayList() : found;
			post(() -> {
				for (CatalogListener view : views())
					view.onSavedGamesLoaded(games);
			});
		});
	}

	@Override
	public void addRef(final String appCode, final String packType) {
		run(() -> {
			final ArrayList packs = storage.loadPackListFor(appCode, packType);
			// A list that fails to load is neither recorded nor announced.
			if (packs == null)
				return;
			synchronized (packLists) {
				packLists.add(new String[] { appCode, packType });
			}
			post(() -> {
				for (CatalogListener view : views())
					view.onPacksLoaded(packType, packs);
				// The list is on its shelf now: the packs whose files are on disk (downloaded
				// before this start) are marked cached before the screens read it.
				call(() -> {
					// This call is made on the UI thread, so the UI waits until the worker has run
					// the jobs ahead of it and then the scan.
					storage.scanCachedPacks(appCode, packType);
					return null;
				});
			});
		});
	}

	@Override
	public void updateButton(final String appCode, final String packType) {
		run(() -> {
			final ItemRecord[] records = storage.getPackProgress(appCode, packType);
			post(() -> {
				for (CatalogListener view : views())
					view.applyPackStates(packType, records);
			});
		});
	}

	@Override
	public void activateItem(final String appCode, final String gameType) {
		run(() -> {
			final java.util.HashMap names = storage.loadSeriesNames(appCode, gameType);
			// Without names nothing is posted, and the views keep what they had; removeRef does
			// the same with counts.
			if (names != null)
				post(() -> {
					for (CatalogListener view : views())
						view.setUnlockMap(gameType, names);
				});
		});
	}

	@Override
	public void removeRef(final String appCode, final String packType) {
		run(() -> {
			final ArrayList counts = storage.loadChallengeCounts(appCode, packType);
			if (counts != null)
				post(() -> {
					for (CatalogListener view : views())
						view.onItemsLoaded(packType, counts);
				});
		});
	}

	@Override
	public void showErrToast(final String appCode, final String packType) {
		run(() -> storage.scanCachedPacks(appCode, packType));
	}

	@Override
	public void refreshView() {
		run(() -> {
			String[][] lists;
			synchronized (packLists) {
				// Copied under the lock, then scanned without holding it.
				lists = packLists.toArray(new String[0][]);
			}
			for (String[] list : lists)
				storage.scanCachedPacks(list[0], list[1]);
		});
	}

	/** Progress and the result reach the listener on the UI thread. */
	@Override
	public void addDetail(final String appCode, final String packType, final String flavor, final int packCode, final Listener listener) {
		// Wraps the caller's listener so that each text and number downloadGame reports on the
		// worker is delivered on the UI thread.
		final Listener onUi = new Listener() {
			public void onText(final String text) {
				post(() -> listener.onText(text));
			}

			public void onNumber(final int value) {
				post(() -> listener.onNumber(value));
			}
		};
		run(() -> storage.downloadGame(appCode, packType, flavor, packCode, onUi));
	}

	/** The review's answers of a game changed (notes): the view writes its game, which holds them. */
	@Override
	public void addGroup(String appCode, String packType, String flavor, int level, int gameId) {
		// The parameters are not used; the home screen must be a BaseGameView, or the cast fails
		// on the UI thread.
		post(() -> ((BaseGameView) AppHolder.instance.getHomeScreen()).saveGameIfNotFinished(true));
	}

	/** Callers give a game id (the level's, as Trash does): the files deleted are its pack's. */
	@Override
	public void addRange(final String appCode, final String packType, final String flavor, final int gameId, final int partCode) {
		run(() -> {
			// The game id is turned into the code of the pack that holds it before the files are
			// deleted.
			storage.deletePackFiles(appCode, packType, flavor, packOf(packType, gameId), partCode);
			// The screen shows the pack deleted as soon as it is.
			post(AppHolder.instance::refreshScreen);
		});
	}

	/** The code of the pack whose games hold gameId; gameId itself when no pack of the list does. */
	private int packOf(String packType, int gameId) {
		// With no item list on the shelf, the loop does not run and gameId comes back unchanged.
		ArrayList packs = Shelf.getOrCreate(packType).getItems();
		for (int i = 0; packs != null && i < packs.size(); i++) {
			PackRecord pack = (PackRecord) packs.get(i);
			int index = pack.getGameIndex(gameId);
			// A pack holds the game when getGameIndex falls inside 0 to count - 1: a pack with
			// code 7 that puts game 42 at index 3 of 10 gives 7.
			if (index >= 0 && index < pack.getCount())
				return pack.getPackCode();
		}
		return gameId;
	}

	@Override
	public void addProgressEntry(final String appCode, final String flavor, final int packCode, final int gameId, final String fileName) {
		run(() -> {
			// Whatever openPackBytes returns, null included, is passed on to assignAnswer.
			final Object data = storage.openPackBytes(appCode, flavor, packCode, gameId, fileName);
			post(() -> {
				for (CatalogListener view : views())
					view.assignAnswer(data);
			});
		});
	}

	// The server connection: SessionController, PackCurrency and PurchaseTracker send their
	// requests through handleMessage; the server's answers go to the views that are
	// ServerListeners, on the UI thread. The server is the one this machine serves for the first
	// address given (network.GameServer, the in-process stand-in).

	/** Server addresses (ServerAddress), the primary first. */
	protected ArrayList servers = new ArrayList();
	/** Requests sent before the session was identified: they carry no session and are not sent. */
	protected final ArrayList<ServerMessage> outbox = new ArrayList<ServerMessage>();
	/**
	 * Only handleMessage checks this; turning it off stops new requests but leaves the connection
	 * open.
	 */
	protected boolean connectionEnabled = true;
	/**
	 * Written by connect and disconnect on the worker; it is volatile because handleMessage reads
	 * it on the caller's thread.
	 */
	protected volatile GameServer server;
	/**
	 * Set by an identification reply with result 0 and cleared whenever the connection opens or
	 * closes; isActive reads it from any thread.
	 */
	protected volatile boolean synced;

	@Override
	public void showAll(ArrayList addresses) {
		// The list is replaced before the connect job is queued, and connect reads it on the
		// worker.
		servers = addresses;
		run(() -> connect());
	}

	/** On the worker: opens the connection to the first address served and announces it. */
	private void connect() {
		server = null;
		// Tries the addresses in order and keeps the first that forAddress serves; if none is
		// served, server stays null and handleMessage refuses requests.
		for (int i = 0; server == null && i < servers.size(); i++)
			server = GameServer.forAddress((ServerAddress) servers.get(i));
		// A new connection starts unidentified.
		synced = false;
		if (server != null)
			announce(true);
	}

	/** On the worker: closes the connection and announces it. */
	private void disconnect() {
		// Returning early here means views are never told twice of the same disconnect.
		if (server == null)
			return;
		server = null;
		synced = false;
		announce(false);
	}

	private void announce(final boolean connected) {
		// Only views that are also ServerListeners are told.
		post(() -> {
			for (CatalogListener view : views())
				if (view instanceof ServerListener) {
					if (connected)
						((ServerListener) view).onConnected();
					else
						((ServerListener) view).onDisconnected();
				}
		});
	}

	/** Sends msg on the worker; false while the connection is switched off or closed. */
	@Override
	public boolean handleMessage(final ServerMessage msg) {
		// A true result only means the request was queued; exchange may still hold it in outbox,
		// or drop it if the connection has closed in the meantime.
		if (!connectionEnabled || server == null)
			return false;
		run(() -> exchange(msg));
		return true;
	}

	/** On the worker: hands one request to the server and its answer to the listeners. */
	protected void exchange(ServerMessage msg) {
		// Read once, so the whole job works with one connection.
		GameServer to = server;
		if (to == null)
			return;
		// Until the session is identified, only identification requests go out; any other request
		// is put in outbox.
		if (!synced && msg.getType() != MessageType.USER_IDENTIFICATION) {
			outbox.add(msg);
			return;
		}
		final ServerMessage reply = to.answer(msg);
		// A reply of identification type is taken to be an IdentifyRequest; result 0 marks the
		// session identified, and any other result leaves it unidentified.
		if (reply.getType() == MessageType.USER_IDENTIFICATION && ((IdentifyRequest) reply).getResult() == 0)
			synced = true;
		// Every reply, including a failed identification, goes to the ServerListener views.
		post(() -> {
			for (CatalogListener view : views())
				if (view instanceof ServerListener)
					((ServerListener) view).onMessage(reply);
		});
	}

	/** True once the session is identified with the server. */
	@Override
	public boolean isActive() {
		return synced;
	}

	/** Switches sending on or off; switched on, a closed connection opens again. */
	@Override
	public void activateRecord(boolean enabled) {
		connectionEnabled = enabled;
		// Switching off does not close anything; switching on reconnects only when there is no
		// connection.
		if (enabled && server == null)
			run(() -> connect());
	}

	/** Mode -1 closes the connection (the app is no longer active); any other opens it. */
	@Override
	public void switchActivity(int mode) {
		run(() -> {
			// The mode is acted on by the worker, so the switch happens after the jobs already
			// queued.
			if (mode < 0)
				disconnect();
			else if (server == null)
				connect();
		});
	}

	/** After identification: drops the requests held from before it, sent without a session. */
	@Override
	public void reloadData() {
		// Cleared on the worker, so requests queued before this call have already gone through
		// exchange.
		run(() -> outbox.clear());
	}
}
