/*
 * Runs the app's start-up against a fresh temporary data home and checks session registration,
 * wallet syncing with the server, the resending of offline purchases, and the settings reset after
 * a failed licence check. Before each test, newHome gives a new home and start calls stop first,
 * so singletons and the server map left by the previous run are cleared by reflection, much as a
 * new process would begin. UI work runs through onUi, and drain follows each step so the
 * assertions see the server's answers.
 */
package app.catalog;

import static org.junit.Assert.*;

import app.game.storage.GameManager;
import app.game.view.AppHolder;
import app.quiz2.GameScreen;
import config.AppState;
import config.GameConfig;
import core.Analytics;
import game.Environment;
import game.PlayerSettings;
import game.UnackedProduct;
import pack.PackRecord;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import static app.game.files.QuizStartTest.onUi;
import network.GameServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/**
 * The server session, wallet and purchases as app.Main starts them, against the in-process
 * server stand-in; each test starts on a new data home, and a restart starts over on the same one.
 */
public class ServerSessionTest {
    /**
     * Replaced on every start; a test that restarts reads the new instances through these fields.
     */
    static GameManager manager;
    static PlayerSettings settings;

    /** Waits until the worker and the UI thread have run what each queued for the other. */
    static void drain() throws Exception {
        app.game.files.QuizStartTest.drain(manager);
    }

    /**
     * The field must be static (it is read with a null target). A HashMap field is emptied in
     * place; any other field is set to null.
     */
    static void clear(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        if (f.getType() == HashMap.class) {
            ((HashMap) f.get(null)).clear();
        } else {
            f.set(null, null);
        }
    }

    /** Ends the running program (connection closed) and clears what a new process would not have. */
    @AfterClass
    public static void stop() throws Exception {
        if (manager != null) {
            // Only when a program was started, so the first stop of the run skips this.
            manager.switchActivity(-1);
            drain();
        }
        clear(SessionController.class, "instance");
        clear(PackCurrency.class, "instance");
        clear(PurchaseTracker.class, "instance");
        clear(Environment.class, "instance");
        clear(GameServer.class, "servers");
    }

    static void start() throws Exception {
        stop();
        // The config is registered once per JVM and reused by later starts.
        if (AppState.getConfig("QZ") == null) {
            AppState.addConfig(GameConfig.quiz());
        }
        manager = new GameManager();
        GameScreen host = new GameScreen(manager, false);
        // The manager is registered before preferences are read, and the settings are handed to
        // Analytics before onStart and onResume run.
        onUi(() -> {
            AppHolder.instance.setDataManager(manager);
            host.initPreferences();
            settings = (PlayerSettings) host.getPreferenceKeys();
            Analytics.instance.setSettings(settings);
            host.onStart();
            host.onResume();
        });
        drain();
    }

    @Before
    public void newHome() throws Exception {
        // Each test gets its own temporary home, so keys, balances and purchases never carry over.
        System.setProperty("app.home", Files.createTempDirectory("quiz").toString());
        start();
    }

    @Test
    public void registersThenIdentifiesWithTheKeptKey() throws Exception {
        SessionController session = SessionController.getInstance();
        assertEquals(3, session.getState());
        String key = settings.getExtraChecksums1();
        assertNotNull(key);
        assertNotNull(settings.getExtraChecksums2());
        int first = session.getUserId();

        // A new connection identifies with the kept key and secret.
        reconnect();
        assertEquals(3, session.getState());
        assertEquals(key, settings.getExtraChecksums1());
        // A larger id than the first shows that the second connection really identified again.
        assertTrue(session.getUserId() > first);

        // A secret the server does not know is refused, and the program registers anew.
        settings.storeExtraChecksums(key, "not the secret");
        reconnect();
        assertEquals(3, session.getState());
        assertNotEquals(key, settings.getExtraChecksums1());
    }

    /** Closes the connection and opens it again with the stored key and secret. */
    static void reconnect() throws Exception {
        manager.switchActivity(-1);
        // Drained between closing and reopening, so the close has finished before selectPack opens
        // a new connection.
        drain();
        onUi(() -> SessionController.getInstance().selectPack(0));
        drain();
    }

    @Test
    public void walletRequestsAreAnsweredFromTheServersBalance() throws Exception {
        PackCurrency wallet = PackCurrency.getInstance();
        int start = wallet.getBalance();

        // Acked: the debit leaves the reasons waiting for the server.
        onUi(() -> {
            wallet.spend(10, true, "HINT", null, false);
            // Before drain, the debit is still waiting for the server, so one reason is queued.
            assertEquals(1, settings.getReasons().size());
        });
        drain();
        assertEquals(0, settings.getReasons().size());
        assertEquals(start - 10, wallet.getBalance());

        // A credit the server never heard of cannot be spent there: the debit is undone.
        onUi(() -> wallet.earn(500, false, "EARN", null, false, null));
        onUi(() -> wallet.spend(start + 200, true, "HINT", null, false));
        drain();
        // The server only knows start - 10, so spending start + 200 fails and the debit is rolled
        // back. The balance stays at start - 10 + 500 = start + 490.
        assertEquals(start + 490, wallet.getBalance());

        // Forced: the server takes the device's balance, and the same debit now passes.
        onUi(() -> wallet.reset(true));
        drain();
        assertEquals(start + 490, wallet.getBalance());
        onUi(() -> wallet.spend(start + 200, true, "PACK", null, false));
        drain();
        assertEquals(0, settings.getReasons().size());
        // start + 490 - (start + 200) = 290, whatever the starting balance was.
        assertEquals(290, wallet.getBalance());
    }

    @Test
    public void packBoughtOfflineIsResentAndOwned() throws Exception {
        PackRecord colours = Shelf.getOrCreate("QZ").findById(2000300);
        // price is the pack's virtual count; balance is read while still online, before the
        // purchase.
        int price = colours.getVirtualCount(), balance = PackCurrency.getInstance().getBalance();
        // Disconnects first, so the purchase cannot reach the server straight away.
        manager.switchActivity(-1);
        drain();

        onUi(() -> PurchaseTracker.getInstance().recordPurchase(colours, false, "QZ"));
        ArrayList<UnackedProduct> unacked = settings.getTempChecksums();
        assertEquals(1, unacked.size());
        assertEquals(2000300, unacked.get(0).productId);
        // The debit is applied locally at once, even while offline.
        assertEquals(balance - price, PackCurrency.getInstance().getBalance());

        manager.switchActivity(0);
        // Reconnecting resends the queued purchase, and the acknowledgement empties the list.
        drain();
        assertEquals(0, settings.getTempChecksums().size());

        // With the local mark lost, the server's owned products mark the pack owned again.
        onUi(() -> colours.setSelected(false));
        onUi(() -> PurchaseTracker.getInstance().requestOwnedProducts());
        drain();
        assertTrue(colours.isOwned());
        // The balance is unchanged after ownership comes back, so the pack is not charged twice.
        assertEquals(balance - price, PackCurrency.getInstance().getBalance());
    }

    @Test
    public void failedLicenceCheckResetsTheSettings() throws Exception {
        String key = settings.getExtraChecksums1();
        // Stores a value the licence check will not accept, then restarts on the same home (start,
        // not newHome).
        onUi(() -> settings.saveWordChecksums(777));
        start();
        assertFalse(AppState.getInstance().isVerified());
        assertNotEquals(777, settings.getWordEncodingValue());
        // The reset also drops the kept key, so the restart registers anew.
        assertNotEquals(key, settings.getExtraChecksums1());
    }
}
