/*
 * Opens the coin shop dialog over a screen, or shows a message when billing is not connected. The
 * dialog has one button for each bag plus a last cancel button, and its listener maps a button
 * index back to a bag and starts that purchase.
 */
package panels;

import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import core.Analytics;
import core.Billing;
import dialogs.Dialog;
import resources.LanguageIds;

/**
 * The coin shop: bags of coins sold through the store's billing, opened over a screen. Without a
 * billing connection the player is told the offer is unavailable and the connection is retried.
 */
public final class ShopPanel {
    /** Coins in each bag, sold as "coins_" plus the amount. */
    static final int[] BAGS = {250, 600, 1500};

    private ShopPanel() {
    }

    public static void show(final PurchaseTable screen) {
        final Billing billing = Analytics.instance.getBilling();
        // Without a connection no dialog opens: a reconnect is started and the player sees the
        // message instead.
        if (!billing.isConnected()) {
            billing.retryConnection();
            AppHolder.instance.showMessage(LanguageIds.OFFER_UNAVAILABLE);
            return;
        }
        // One button per bag plus cancel at index BAGS.length.
        Dialog shop = new Dialog(screen, BAGS.length + 1, true, true, new Dialog.Listener() {
            @Override
            public void onButton(int index) {
                // Cancel and any other index start nothing: index 1 buys "coins_600", and index 3
                // does nothing.
                if (index >= 0 && index < BAGS.length) {
                    billing.startPurchase(screen, "coins_" + BAGS[index]);
                }
            }
        });
        shop.setCloseable(true);
        for (int i = 0; i < BAGS.length; i++) {
            // Labels read as the amount, a space, then the localized coins word.
            shop.setButtonLabel(i, BAGS[i] + " " + Analytics.instance.getString(LanguageIds.coins));
        }
        shop.setButton(BAGS.length, LanguageIds.CANCEL);
        AppHolder.instance.showDialog(shop);
    }
}
