/*
 * Keeps one static, process-wide list of screen providers that registerFactory appends to and the
 * options screen reads; open turns one provider into a shown screen, or into a message when
 * refresh reports nothing.
 */
package app.game.files;

import java.util.ArrayList;

import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import game.ScreenProvider;
import resources.LanguageIds;

/**
 * The registry of extra screens: each registers its ScreenProvider once (CacheScreen.register),
 * and the options screen opens them from here.
 */
public abstract class ScoreEntry {
    private static final ArrayList<ScreenProvider> factories = new ArrayList<ScreenProvider>();

    public static void registerFactory(ScreenProvider factory) {
        // There is no duplicate check, so a provider registered twice is listed twice.
        factories.add(factory);
    }

    public static ArrayList<ScreenProvider> getFactories() {
        // Returns the live list, not a copy, so changes made through it change the registry.
        return factories;
    }

    /** Builds the screen over host and shows it filled; with nothing to show, a message instead. */
    public static void open(ScreenProvider factory, PurchaseTable host) {
        // The screen is built before refresh is asked, so it exists even when the message is shown
        // instead.
        PurchaseTable screen = factory.create(host);
        if (factory.refresh()) {
            AppHolder.instance.showScreen(screen);
        } else {
            AppHolder.instance.showMessage(LanguageIds.NO_CACHED_PACKS);
        }
    }
}
