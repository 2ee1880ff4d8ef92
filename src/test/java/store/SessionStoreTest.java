/*
 * Saves values through a SessionStore and then builds a new store on the same data home, to check
 * which values last across a restart. reopen points app.home at the rule's temporary folder and
 * clears the Environment singleton, so the next store cannot reuse the previous Environment. The
 * first test covers the encoding value, purchases, unacknowledged products, marked packs, viewed
 * notices, high scores and reset. The second test checks the rank returned for each saved score
 * and how scores are kept per difficulty.
 */
package store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.catalog.DefaultHandler;
import app.catalog.Shelf;
import config.AppState;
import config.GameConfig;
import game.Environment;
import game.PreferenceKeys;
import game.PurchaseRecord;
import game.UnackedProduct;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionStoreTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** Starts over on the data home, as the next run of the program does. */
    private SessionStore reopen() throws Exception {
        System.setProperty("app.home", home.getRoot().getPath());
        // The static field is reached by reflection and set to null, with a null target because
        // the field is static.
        Field instance = Environment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return new SessionStore(null);
    }

    @Test
    public void balancePurchasesAndOwnedPacksSurviveARestart() throws Exception {
        // AppState is shared across tests in the JVM, so the WC config is added only when it is
        // missing.
        if (AppState.getConfig("WC") == null)
            AppState.addConfig(new GameConfig(35, "WC", "Word Cards"));
        Shelf shelf = Shelf.getOrCreate("WC");
        DefaultHandler pack = new DefaultHandler();
        pack.setId(4000007);
        ArrayList<DefaultHandler> packs = new ArrayList<>();
        packs.add(pack);
        shelf.setItems(packs);
        // Pack 4000007 is marked here and later comes back as the only entry of
        // getSpecialChecksums2.
        shelf.markItem(4000007, true);

        SessionStore settings = reopen();
        settings.saveWordChecksums(1234);
        settings.storePurchase(new PurchaseRecord("77", "order-1", "PACK", "200", 99L));
        ArrayList<UnackedProduct> unacked = new ArrayList<>();
        unacked.add(new UnackedProduct(4000008, 3, true, "PACK"));
        unacked.add(new UnackedProduct(4000009, 1, false, "GAME"));
        settings.storeTempChecksums(unacked);
        settings.saveSpecialChecksums2();
        settings.saveSpecialChecksums();
        settings.saveHighScore(2, 40);
        settings.setUserMessagesViewed(new ArrayList());

        // Everything from here on is read through a new store, so it must have been written out
        // before.
        settings = reopen();
        assertTrue("no notice viewed yet", settings.getUserMessagesViewed().isEmpty());
        assertEquals(1234, settings.getWordEncodingValue());
        PurchaseRecord bought = settings.getPurchase("77");
        assertEquals("order-1", bought.transactionId);
        assertEquals(99L, bought.timeStamp);
        assertNull(settings.getPurchase("78"));
        ArrayList<UnackedProduct> back = settings.getTempChecksums();
        // Only the second entry is checked, and its three fields match the constructor arguments.
        assertEquals(4000009, back.get(1).productId);
        assertFalse(back.get(1).isReal);
        assertEquals("GAME", back.get(1).category);
        assertArrayEquals(new int[] {4000007}, settings.getSpecialChecksums2());
        assertArrayEquals(new int[0], settings.getSpecialChecksums());
        assertFalse(settings.isSynced());
        // Both tests call prepareState before reading high scores.
        settings.prepareState();
        assertEquals(40, settings.getHighScores().getRanking(2).getSlot(0).score);

        // Writing the global letterList preference directly changes what the store reports, from
        // 1234 to 0.
        Environment.getInstance().getPreferences().putInt(PreferenceKeys.globalPrefix + "letterList", 5);
        assertEquals(0, settings.getWordEncodingValue());
        settings.reset();
        // After reset, a fresh store falls back to the current config's defaultEncoding.
        assertEquals(AppState.current().defaultEncoding, reopen().getWordEncodingValue());
    }

    @Test
    public void aScoreIsRankedLowestFirstAndKeptPerDifficulty() throws Exception {
        SessionStore settings = reopen();
        // The return value is the rank. 90 ranks 0, then 60 ranks 0 and pushes 90 to 1, then 120
        // ranks 2. Lower scores rank first.
        assertEquals(0, settings.saveHighScore(1, 90));
        assertEquals(0, settings.saveHighScore(1, 60));
        assertEquals(2, settings.saveHighScore(1, 120));
        // Difficulty 3 has a ranking of its own, so its first score ranks 0.
        assertEquals(0, settings.saveHighScore(3, 200));
        settings = reopen();
        settings.prepareState();
        assertEquals(60, settings.getHighScores().getRanking(1).getSlot(0).score);
        assertEquals(90, settings.getHighScores().getRanking(1).getSlot(1).score);
        // Each difficulty counts its own insertions: 3 for difficulty 1 and 1 for difficulty 3.
        assertEquals(3, settings.getHighScores().getRanking(1).getInsertions());
        assertEquals(1, settings.getHighScores().getRanking(3).getInsertions());
        // A saved slot carries a stamp whose packed value is above 0.
        assertTrue(settings.getHighScores().getRanking(1).getSlot(0).stamp.getPacked() > 0);
    }
}
