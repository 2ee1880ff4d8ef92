/*
 * Extends the ad-watch callbacks with two view actions: the load-game dialog and the promotion
 * check.
 */
package dialogs;

import app.popup.AdWatchListener;

/** What a game view offers its dialogs and the store: the load-game dialog, the promotion check, watched ads. */
public interface ViewCallbacks extends AdWatchListener {
    void showLoadGameDialog();

    void onPromoCheck();
}
