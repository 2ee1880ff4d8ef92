/*
 * Callbacks through which a controller drives a pack list view: redraw it, mark a pack active or
 * purchased, leave it, show the list, end an update and read the selected pack.
 */
package app.game.files;

import pack.PackRecord;

/**
 * Screen that lists packs and is driven by {@link PackController}.
 */
public interface PackListScreen {
    void refreshScreen();

    /**
     * Marks the pack as the active one.
     *
     * @param pack selected pack
     * @param free true if the pack was opened after watching an ad
     */
    void setPackActive(PackRecord pack, boolean free);

    /**
     * Navigates to the previous screen.
     */
    void goBack();

    /**
     * Called before the free menu is shown and after a completed purchase.
     */
    void markPurchased(PackRecord pack);

    void endUpdate();

    void showPackList();

    /**
     * The controller dereferences the result without a check, so this must return a pack whenever
     * a menu can fire.
     */
    PackRecord getSelectedPack();
}
