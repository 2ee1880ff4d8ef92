/*
 * Shows the purchase view by handing the screen to the PackCurrency singleton's recordOpen;
 * nothing is kept here.
 */
package app.game.files;

import app.catalog.PackCurrency;
import app.game.view.PurchaseTable;

/**
 * The coin purchase offer of the hint menu: the wallet's purchase view over the screen.
 */
public class PurchaseDialog {
    public static void show(PurchaseTable screen) {
        PackCurrency.getInstance().recordOpen(screen);
    }
}
