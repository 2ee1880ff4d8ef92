/*
 * Takes a pack selected on PackListScreen through purchase, download and install. showPackOptions
 * compares the price with the PackCurrency balance. From that it opens freeMenu, paidMenu or a
 * coins-needed dialog, and the menu listeners send each button to openPack, downloadPack or
 * billing. downloadPack stores a pending mode on the pack and attaches a DownloadListener. At 100%
 * progress the listener clears the mode and resumes the matching step: install, confirm, start
 * download or reopen the list. createMenus must run before the menus are shown or changed, because
 * both are null until then.
 */
package app.game.files;

import app.catalog.Listener;
import app.catalog.ListView;
import app.catalog.PackCurrency;
import app.catalog.PurchaseTracker;
import core.Analytics;
import resources.LanguageIds;
import app.catalog.PurchaseTracker.PurchaseListener;
import config.AppState;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.game.view.PurchaseTable;
import pack.PackRecord;
import app.popup.AdWatchListener;
import dialogs.MessageDialog;
import dialogs.DialogListener;
import dialogs.DialogResult;
import dialogs.Dialog;

/**
 * Manages pack downloads, purchases and the pack option menus.
 */
public class PackController implements AdWatchListener, PurchaseListener {

    protected BaseGameView mainScreen;

    /**
     * Used both to fetch pack files with progress callbacks (addDetail) and to start a pack by id
     * (addPage).
     */
    private ListView packDownloader;
    private PackListScreen screen;
    /**
     * Compared with the current screen so that downloads start automatically only while this
     * screen is showing.
     */
    private PurchaseTable screenId;
    /**
     * Passed to the purchase tracker with each install.
     */
    private String origin;

    /**
     * Both menus are null until createMenus runs.
     */
    protected Dialog freeMenu;
    protected Dialog paidMenu;

    /**
     * Receives pack selections from the screen and runs through download/purchase state.
     */
    public PackController(BaseGameView mainScreen, ListView packDownloader, PurchaseTable screenId,
            PackListScreen screen, String origin) {
        this.mainScreen = mainScreen;
        this.packDownloader = packDownloader;
        this.screenId = screenId;
        this.screen = screen;
        this.origin = origin;
    }

    /**
     * One listener is created per downloadPack call and is bound to that pack.
     */
    private class DownloadListener implements Listener {
        PackRecord pack;

        public DownloadListener(PackRecord pack) {
            this.pack = pack;
        }

        /**
         * Handles download progress information.
         *
         * @param progress progress value (0-100)
         */
        @Override
        public void onNumber(int progress) {
            System.out.println("Pack: " + pack.getId() + " downloaded " + progress + "%");
            // Converts the 0–100 progress into a fraction. For example, 45 becomes 0.45.
            pack.setProgress(((double) progress) / 100);

            if (progress == 100) {
                pack.setDownloading(false);
                pack.setCompleted(true);
                // Progress is reset once the download completes, because the completed flag now
                // carries the state.
                pack.setProgress(0);

                // resume the action that started the download
                int mode = pack.getPendingMode();
                // The mode is cleared before dispatch so a later completion does not replay the
                // same action. Modes 1, 2 and 3 are the ones this class sets: 1 from the menu
                // download buttons, 2 from a paid open, and 3 from a free open.
                pack.setPendingMode(0);
                if (mode == 2) {
                    installPack(pack, false);
                } else if (mode == 3) {
                    installPack(pack, true);
                } else if (mode == 4) {
                    confirmDownload(pack);
                } else if (mode == 5) {
                    // Mode 5 starts the pack only if the user is still on this screen.
                    if (AppHolder.instance.getCurrentScreen() == screenId) {
                        startDownload(pack);
                    }
                } else if (mode == 1) {
                    screen.showPackList();
                }

                // A full refresh follows completion; intermediate progress only repaints.
                AppHolder.instance.refreshScreen();
            } else {
                AppHolder.instance.repaint();
            }
        }

        /**
         * Handles a failed download.
         *
         * @param text status (not used)
         */
        @Override
        public void onText(String text) {
            // Any text callback is treated as a failure: the flags and progress are reset and a
            // toast is shown.
            pack.setDownloading(false);
            pack.setCompleted(false);
            pack.setProgress(0);

            AppHolder.instance.showToast(LanguageIds.DOWNLOAD_FAILED);
            AppHolder.instance.refreshScreen();
        }
    }

    private void startDownload(PackRecord pack) {
        int itemId = pack.getId();
        // The pack id is given as both ends of the range.
        packDownloader.addPage(AppState.current().key,
                AppState.current().key, null, itemId, itemId, 0);
    }

    private void confirmDownload(PackRecord pack) {
        AppHolder.instance.showConfirmResource(LanguageIds.DOWNLOAD_CONFIRM,
            new DialogListener() {
                @Override
                public void onResult(DialogResult result) {
                    // Only YES starts the pack and returns to the main screen; any other result
                    // does nothing.
                    if (result == DialogResult.YES) {
                            startDownload(pack);
                            AppHolder.instance.showScreen(mainScreen);
                    }
                }
            });
    }

    /**
     * Shows the paid menu for the selected pack once a purchase completes.
     */
    @Override
    public void onPurchaseDone() {
        // Uses whatever pack is selected when billing reports success, and needs paidMenu to
        // exist.
        PackRecord pack = screen.getSelectedPack();
        screen.markPurchased(pack);
        AppHolder.instance.showDialog(paidMenu);
    }

    /**
     * Opens selected pack - from free or paid source.
     * @param free true when the pack is opened after watching an ad
     */
    public void openPack(boolean free) {
        PackRecord pack = screen.getSelectedPack();
        // Owned packs install at once. Others download first with mode 3 for free or 2 for paid,
        // so the listener later installs with the same free flag.
        if (pack.isOwned()) {
            installPack(pack, free);
        } else {
            downloadPack(pack, free ? 3 : 2);
        }
    }

    /**
     * Installs the pack and closes screen with selected pack.
     */
    protected void installPack(PackRecord pack, boolean free) {
        // The purchase is recorded before the pack is activated on the screen.
        PurchaseTracker.getInstance().recordPurchase(pack, free, origin);

        screen.setPackActive(pack, free);
        screen.refreshScreen();

        // Packs with a quantity above 1 ask before starting; single packs start without asking,
        // but only while this screen is current. endUpdate runs on both paths.
        if (pack.getQuantity() > 1) {
            confirmDownload(pack);
        } else {
            if (AppHolder.instance.getCurrentScreen() == screenId) {
                startDownload(pack);
            }
        }

        screen.endUpdate();
    }

    protected void createMenus(int downloadOptions) {
        // freeMenu sends its buttons to BuyAction, and paidMenu, built with the caller's
        // downloadOptions, sends them to DownloadAction.
        freeMenu = new Dialog(screenId, 4, true, false,
                new BuyAction());
        paidMenu = new Dialog(screenId, downloadOptions, true, false,
                new DownloadAction());
    }

    /**
     * Handles selections in the free menu.
     */
    protected class BuyAction implements Dialog.Listener {
        /**
         * Chooses between paid and free options.
         *
         * @param button selected menu entry
         */
        @Override
        public void onButton(int button) {
            // Button 0 opens paid, 1 opens free, 2 downloads with mode 1, 3 starts a store
            // purchase, and 4 shows the insufficient-currency screen.
            if (button == 0) {
                openPack(false);
            } else if (button == 1) {
                openPack(true);
            } else if (button == 2) {
                PackRecord pack = screen.getSelectedPack();
                downloadPack(pack, 1);
            } else if (button == 3) {
                // A purchase starts if billing is connected or can buy packs. Otherwise a
                // store-unavailable message appears, and pressing its button retries the billing
                // connection.
                if (Analytics.context.getBilling().isConnected() || Analytics.context.getBilling().canPurchasePacks()) {
                    Analytics.context.getBilling().startPurchase(PackController.this,
                            "buy_pack");
                } else if (!Analytics.context.getBilling().isConnected()) {
                    //try to reconnect
                    AppHolder.instance.showMessageDialog(LanguageIds.STORE_UNAVAILABLE,
                            new Dialog.Listener() {
                                @Override
                                public void onButton(int button) {
                                    Analytics.context.getBilling().retryConnection();
                                }
                            });
                }
            } else if (button == 4) {
                mainScreen.showInsufficientCurrency(screenId);
            }
        }
    }

    /**
     * Handles selections in the paid menu.
     */
    protected class DownloadAction implements Dialog.Listener {
        /**
         * Reacts to the selected entry of the paid menu.
         *
         * @param button selected menu entry
         */
        @Override
        public void onButton(int button) {
            // Button 0 records an open, 1 offers a coin purchase, 2 leaves the list and starts a
            // new game, 3 downloads with mode 1, and 4 shows the insufficient-currency screen.
            if (button == 0) {
                PackCurrency.getInstance().recordOpen(screenId);
            } else if (button == 4) {
                mainScreen.showInsufficientCurrency(screenId);
            } else if (button == 2) {
                screen.goBack();
                mainScreen.onNewGame();
            } else if (button == 1) {
                mainScreen.showHintPurchase("not_enough_coins_for_pack");
            } else if (button == 3) {
                PackRecord pack = screen.getSelectedPack();
                downloadPack(pack, 1);
            }
        }
    }

    /**
     * Begins downloading the pack and records the pending mode.
     */
    public void downloadPack(PackRecord pack, int mode) {
        // The downloading flag and the pending mode are set before the request, so the
        // DownloadListener can read the mode when progress reaches 100.
        pack.setDownloading(true);
        pack.setPendingMode(mode);

        packDownloader.addDetail(AppState.current().key,
                pack.getFileName(), null, pack.getId(), new DownloadListener(pack));
        AppHolder.instance.refreshScreen();
    }

    public Dialog getFreeMenu() {
        return freeMenu;
    }

    public Dialog getPaidMenu() {
        return paidMenu;
    }

    /**
     * Shows the free or paid options for a pack, or the confirm dialog when coins are missing.
     */
    public void showPackOptions(PackRecord pack) {
        // Busy packs ignore the request, so no menu opens over a pack that is already in progress.
        if (pack.isBusy()) {
            return;
        }

        // Labels and the enabled state of button 1 are refreshed on every call; button 1 is
        // enabled only when billing can buy packs.
        paidMenu.setButtonLabel(0, BaseGameView.getTitleText());
        paidMenu.setButtonLabel(1, BaseGameView.getCoinsBonusText());
        paidMenu.setEnabled(1, Analytics.context.getBilling().canPurchasePacks());

        if (pack.getPrice() > PackCurrency.getInstance().getBalance()) {
            MessageDialog dialog = mainScreen.getConfirmDialog();

            // The shortfall is inserted into the COINS_NEEDED text. For example, price 150 and
            // balance 100 give 50.
            int missingValue = pack.getPrice() - PackCurrency.getInstance().getBalance();

            if (AppState.current().premium) {
                // For premium profiles, the free menu still opens when the coin cost covers the
                // shortfall and billing can buy packs. For example, a cost of 60 covers a
                // shortfall of 50.
                if (mainScreen.getCoinCost() >= missingValue && Analytics.context.getBilling().canPurchasePacks()) {
                    screen.markPurchased(pack);
                    AppHolder.instance.showDialog(freeMenu);
                } else if (dialog.isEnabled()) {
                    // The COINS_NEEDED text is a format string that receives the missing amount.
                    String message = String.format(Analytics.context.getString(LanguageIds.COINS_NEEDED), missingValue);
                    message += " " + Analytics.context.getString(LanguageIds.WATCH_AD_PROMPT);
                    dialog.show(message, this, false, false);
                } else {
                    AppHolder.instance.showDialog(paidMenu);
                }
            } else {
                if (dialog.isEnabled()) {
                    String message = String.format(Analytics.context.getString(LanguageIds.COINS_NEEDED), missingValue);
                    message += " " + Analytics.context.getString(LanguageIds.WATCH_AD_PROMPT);
                    dialog.show(message, this, false, false);
                } else {
                    // For non-premium profiles, the paid menu's button 3 is enabled only when the
                    // pack is not owned yet.
                    paidMenu.setEnabled(3, !pack.isOwned());
                    AppHolder.instance.showDialog(paidMenu);
                }
            }
        } else {
            // An affordable pack is marked and offered through the free menu.
            screen.markPurchased(pack);
            AppHolder.instance.showDialog(freeMenu);
        }
    }

    protected void buildMessage() {
        StringBuilder buf = new StringBuilder();

        // Premium builds use UNLOCK_PACK and others use BUY_PACK.
        int pos = AppState.current().premium? LanguageIds.UNLOCK_PACK: LanguageIds.BUY_PACK;
        buf.append(Analytics.context.getString(pos));

        // The ad offer is added only for non-premium profiles when a rewarded ad is available.
        if (Analytics.context.getStore().hasRewardedAd() && !AppState.current().premium) {
            buf.append(". ");
            buf.append(Analytics.context.getString(LanguageIds.WATCH_AD_OFFER));
        }

        // Writes into paidMenu, so createMenus must have run first.
        paidMenu.setText(buf.toString());
    }

    //implements AdWatchListener
    @Override
    public void onAdWatched(boolean rewardedInterstitial) {
        // The watcher earns coins equal to the main screen's coin cost before the pack opens as
        // free; the rewardedInterstitial flag is not read.
        PackCurrency.getInstance().earn(mainScreen.getCoinCost(), true, "WATCH_AD",
                null, true, mainScreen.getCurrentGame());
        openPack(true);
    }
}
