/*
 * Holds the coin purchase helper for a game screen; the page itself only repaints on refresh. The
 * helper refreshes the game's pack status and info, then checks the coin balance against the
 * pack's price. It either reports the shortfall or asks for confirmation before recording the
 * purchase.
 */
package panel;

import app.catalog.PackCurrency;
import app.catalog.PurchaseTracker;
import app.game.view.AppHolder;
import app.game.view.GameScreen;
import app.ui.ContentView;
import core.Analytics;
import dialogs.DialogListener;
import dialogs.DialogResult;
import pack.PackRecord;
import resources.LanguageIds;
import widgets.Widget;

/** The pack view of the store: it offers packs for coins through its purchase helper. */
public class StorePage extends Widget implements ContentView {
    private final PurchaseHelper helper = new PurchaseHelper();

    public StorePage(Widget parent) {
        super(parent);
    }

    public PurchaseHelper getPurchaseHelper() {
        return helper;
    }

    @Override
    public void onRefresh() {
        AppHolder.instance.repaint();
    }

    /** Buys packs with coins. */
    public class PurchaseHelper {
        /**
         * Offers to unlock a trial pack (the player has played freeItems of it): its game comes up
         * under the offer as an owned pack's does (its board and title), and for its price in
         * coins the pack is bought, or the player is told the coins that are missing.
         */
        public void offerUnlock(final PackRecord pack, int freeItems) {
            // The page's parent must be a GameScreen, or this cast throws.
            GameScreen view = (GameScreen) parent;
            // Status and info refresh before the price check, so they update even when the player
            // is short of coins.
            view.checkPackStatus();
            view.refreshGameInfo();
            // Price 50 with balance 30 leaves 20 missing, which is shown in the COINS_NEEDED text
            // and ends the offer; at zero or below, the offer goes on.
            int missing = pack.getPrice() - PackCurrency.getInstance().getBalance();
            if (missing > 0) {
                AppHolder.instance.showNotice(String.format(Analytics.instance.getString(LanguageIds.COINS_NEEDED), missing));
                return;
            }
            String text = Analytics.instance.getString(LanguageIds.UNLOCK_PACK) + " (" + pack.getPrice() + " "
                    + Analytics.instance.getString(LanguageIds.coins) + ")?";
            AppHolder.instance.showConfirm(text, new DialogListener() {
                @Override
                public void onResult(DialogResult result) {
                    // Any answer but YES records nothing.
                    if (result == DialogResult.YES) {
                        PurchaseTracker.getInstance().recordPurchase(pack, false, pack.getPackType());
                    }
                }
            });
        }
    }
}
