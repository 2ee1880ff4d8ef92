/*
 * Contract for one extra screen: create builds it with a host to return to; refresh fills it and
 * reports whether it has content.
 */
package game;

import app.game.view.PurchaseTable;

/**
 * Makes one extra screen for the registry (app.game.files.ScoreEntry): create builds it over the
 * screen it returns to, refresh fills it and tells whether it has anything to show.
 */
public interface ScreenProvider {
    PurchaseTable create(PurchaseTable host);

    boolean refresh();
}
