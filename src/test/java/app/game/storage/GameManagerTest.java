package app.game.storage;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.catalog.Blob;
import app.catalog.CatalogListener;
import app.catalog.GameSession;
import app.catalog.ItemRecord;
import app.catalog.Listener;
import app.catalog.PackHeader;
import app.catalog.QuizPack;
import app.catalog.RankedItem;
import app.catalog.Shelf;
import app.quiz.PackBody;
import app.quiz.QuizItem;
import config.AppState;
import config.GameConfig;
import game.DataStream;
import question.QuestionFactory;
import store.SessionStore;

/** The game manager's storage jobs on the bundled content, in a temporary data home. */
public class GameManagerTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	static File home;
	static GameManager gm;
	static Views views = new Views();

	/** Keeps the last answer of each kind, as the views get them. */
	static class Views implements CatalogListener {
		ArrayList packs, saved, listed;
		RankedItem game;
		Object data;

		public void onPacksLoaded(String packType, ArrayList list) {
			packs = list;
			Shelf.getOrCreate(packType).setItems(list);
		}
		public void onSavedGamesLoaded(ArrayList games) { saved = games; }
		public void onGameListLoaded(ArrayList games, int packCode) {}
		public void onGameListUpdated(ArrayList games) { listed = games; }
		public void onSavedGameSelected(RankedItem g) { game = g; }
		public void applyPackStates(String packType, ItemRecord[] records) {}
		public void setUnlockMap(String gameType, HashMap map) {}
		public void onItemsLoaded(String packType, ArrayList refs) {}
		public void assignAnswer(Object d) { data = d; }
		public void onRecordsLoaded(ArrayList records, String limit) {}
		public void onGameUpdated(String key, int version, String contentKey, String name, long bytes) {}
		public void onFileReceived(String appKey, String name, String message, long detail, int total, String type) {}
		public boolean onCloseDialog(String message) { return false; }
	}

	/** Records download progress and the final result. */
	static class Download implements Listener {
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		String failure;
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);

		public void onText(String text) { failure = text; done.countDown(); }
		public void onNumber(int n) { numbers.add(n); if (n == 100) done.countDown(); }
	}

	@BeforeClass
	public static void setUp() throws Exception {
		home = folder.getRoot();
		System.setProperty("app.home", home.getPath());
		if (AppState.getConfig("QZ") == null)
			AppState.addConfig(GameConfig.quiz());
		gm = new GameManager();
		gm.setListener(views);
		gm.addRef("QZ", "QZ");
		gm.waitIdle();
	}

	static Download download(String server) throws Exception {
		if (server != null)
			System.setProperty("app.packServer", server);
		try {
			Download d = new Download();
			gm.addDetail("QZ", "QZ", null, 2000300, d);
			assertTrue(d.done.await(20, java.util.concurrent.TimeUnit.SECONDS));
			gm.waitIdle();
			return d;
		}
		finally {
			System.clearProperty("app.packServer");
		}
	}

	@Test
	public void packListLoadsIntoItsShelf() {
		assertEquals(3, views.packs.size());
		QuizPack animals = (QuizPack) Shelf.getOrCreate("QZ").findById(2000100);
		assertTrue(animals.isBundled());
		assertEquals("Animals", animals.findEntry("en", 0).name);
		assertEquals(6, animals.findEntry("en", 0).questionCount);
		assertFalse(Shelf.getOrCreate("QZ").findById(2000300).isBundled());
	}

	@Test
	public void gameOpensFromBundledPack() throws Exception {
		gm.addPage("QZ", "QZ", null, 2000100, 2000100, 0);
		gm.waitIdle();
		RankedItem item = views.game;
		assertEquals(2000100, item.rank);
		GameSession game = open(item);
		assertEquals(6, game.getMaxValue());
		QuizItem first = (QuizItem) game.getSession().getNextPack();
		assertEquals("TIGER", QuestionFactory.getAllQuestion(first).getWord(0, null));

		// The clue file is a picture, as the clue grid and the review show it.
		gm.addProgressEntry("QZ", null, 2000100, 2000100, "L1_Woolly farm animal");
		gm.waitIdle();
		assertNotNull(core.Analytics.instance.loadImage(views.data, 8, 8));
	}

	/** Loads a game as BaseGameView.loadSavedGame and GameScreen.initGame do. */
	static GameSession open(RankedItem item) {
		PackHeader header = new PackHeader("QZ");
		DataStream ds = new DataStream(item.primary[0].data);
		header.read(ds);
		GameSession game = new GameSession(new SessionStore(null), header);
		game.setType(item.weight);
		game.readSecondary(ds);
		if (item.secondary != null)
			game.readPrimary(new DataStream(item.secondary[0].data));
		PackBody session = new PackBody();
		session.setValue(item.rank);
		assertTrue(session.readState(new DataStream(item.primary[1].data)));
		game.setSession(session);
		if (item.secondary != null)
			assertTrue(game.restore(new DataStream(item.secondary[1].data)));
		game.attachSession(session);
		session.setPreference("en", "US");
		game.prepare();
		return game;
	}

	@Test
	public void progressIsSavedAndReadBackWithBackup() throws Exception {
		gm.addPage("QZ", "QZ", null, 2000200, 2000200, 0);
		gm.waitIdle();
		GameSession game = open(views.game);
		game.recordAnswer();
		game.advance();
		Blob[] once = game.serialize();
		game.getSession().advanceTo(0);
		game.recordAnswer();
		game.advance();
		Blob[] twice = game.serialize();

		// GameStorageManager's writer keeps the previous state as .bak
		String state = home + "/GameStates/QZ/2000200.hgs";
		gm.getStorage().writeStateFile(state, once, false, true);
		gm.getStorage().writeStateFile(state, twice, false, true);
		assertTrue(new File(state + ".bak").exists());
		gm.addPage("QZ", "QZ", null, 2000200, 2000200, 0);
		gm.waitIdle();
		assertEquals(2, open(views.game).getCurrent());

		// recovering puts the backup back: one answer
		ArrayList games = new ArrayList();
		games.add(views.game);
		RankedItem recovered = gm.startRow("QZ", null, games, false, true);
		assertEquals(1, open(recovered).getCurrent());
		assertFalse(new File(state + ".bak").exists());
	}

	@Test
	public void savedGamesAreListedArchivedAndRestored() throws Exception {
		GameStorageManager storage = gm.getStorage();
		new File(home, "Games/QZ").mkdirs();
		Blob[] blobs = { new Blob(new byte[] { 1 }), new Blob(new byte[] { 2 }) };
		storage.writeStateFile(home + "/Games/QZ/000042.hgf", blobs, false, false);

		gm.getPageData("QZ", "QZ", null, new ArrayList());
		gm.waitIdle();
		assertEquals(1, views.saved.size());
		assertEquals(42, ((RankedItem) views.saved.get(0)).rank);

		gm.updateList("QZ", null, views.saved, true);
		gm.getPageData("QZ", "QZ", null, new ArrayList());
		gm.activateMessage("QZ", null, false, true);
		gm.waitIdle();
		assertEquals(0, views.saved.size());
		assertEquals(42, ((RankedItem) views.listed.get(0)).rank);

		gm.updateList("QZ", null, views.listed, false);
		gm.getPageData("QZ", "QZ", null, new ArrayList());
		gm.waitIdle();
		assertEquals(1, views.saved.size());
	}

	@Test
	public void packIsDownloadedExtractedCachedAndDeleted() throws Exception {
		Download d = download(null);
		assertNull(d.failure);
		assertEquals(Integer.valueOf(100), d.numbers.get(d.numbers.size() - 1));
		assertTrue(d.numbers.size() > 1);
		File folder = new File(home, "public/Games/QZ/3");
		assertTrue(new File(folder, "2000300.hgf").exists());
		assertFalse(new File(home, "Games/QZ/p2000300.zip").exists());

		gm.showErrToast("QZ", "QZ");
		gm.waitIdle();
		QuizPack colours = (QuizPack) Shelf.getOrCreate("QZ").findById(2000300);
		assertTrue(colours.isDownloaded() && colours.findEntry("en", 0).selected);
		gm.addPage("QZ", "QZ", null, 2000300, 2000300, 0);
		gm.waitIdle();
		assertEquals(4, open(views.game).getMaxValue());

		gm.addRange("QZ", "QZ", null, 2000300, 2000300);
		gm.waitIdle();
		assertFalse(folder.exists());
		assertFalse(colours.isDownloaded() || colours.findEntry("en", 0).selected);
	}

	@Test
	public void failedDownloadTriesTheNextServerThenReportsFailure() throws Exception {
		Download d = download("file:/nonexistent-a,file:/nonexistent-b");
		assertTrue(d.failure, d.failure.contains("nonexistent-b"));
		assertFalse(d.numbers.contains(100));
	}
}
