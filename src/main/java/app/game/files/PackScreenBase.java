/*
 * Base widget for pack lists that can open a pack or start its download. It keeps the shared
 * PackDownloader singleton, the session store and three text paints that subclasses use for
 * drawing. tryPurchase records the chosen pack in the session. It then either opens the pack page
 * and starts a game, or hands the pack to the downloader when it is neither in position nor
 * downloaded.
 */
package app.game.files;

import java.text.DecimalFormat;
import java.util.ArrayList;

import config.AppState;
import app.catalog.ItemNode;
import app.catalog.ListView;
import app.catalog.PackCurrency;
import app.catalog.Shelf;
import input.touch.Align;
import input.touch.PaintStyle;
import input.touch.TextStyle;
import pack.PackRecord;
import core.Analytics;
import core.Colors;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import panels.GamePanel;
import app.game.view.PurchaseTable;
import store.SessionStore;
import widgets.Widget;

public abstract class PackScreenBase extends Widget {
    private BaseGameView activity;
    protected SessionStore userData;
    private ListView purchaseHandler;
    protected PackDownloader downloader;
    protected ArrayList<ItemNode> packs;
    protected BaseScreen parentScreen;
    protected TextStyle centerText;
    protected TextStyle strokeText;
    protected TextStyle fillText;
    protected int initialPosition;

    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.#");
    private DecimalFormat twoDecimalFormat = new DecimalFormat("0.##");

    public PackScreenBase(BaseGameView activity, Widget parentScreen, ListView purchaseHandler, SessionStore userData) {
        super(parentScreen);
        this.activity = activity;
        this.userData = userData;
        this.purchaseHandler = purchaseHandler;
        this.downloader = PackDownloader.getInstance(purchaseHandler);
        this.parentScreen = (BaseScreen) parentScreen;

        // centerText draws filled text centred both ways, strokeText draws outlines in the outline
        // colour, and fillText is a fill paint whose colour is left to the subclass.
        centerText = Analytics.instance.newPaint();
        centerText.setColor(Colors.TEXT);
        centerText.setAlign(Align.CENTER);
        centerText.setVerticalAlign(Align.CENTER);
        centerText.setStyle(PaintStyle.FILL);
        strokeText = Analytics.instance.newPaint();
        strokeText.setColor(Colors.OUTLINE);
        strokeText.setStyle(PaintStyle.STROKE);
        fillText = Analytics.instance.newPaint();
        fillText.setStyle(PaintStyle.FILL);
    }
    protected void tryPurchase(ItemNode item, int howMuchToCharge) {
        PackRecord pack = item.getItem();
        int rank = item.getParent().getParent().getRank();
        // The selection is stored under the grandparent's rank, the same key
        // PackScroller.initPackEntries reads through packs.get(0).getParent().
        userData.setSelectedPack(rank, item.getRank());
        String codeForType = Shelf.codeForType(rank);
        // A pack opens directly when checkPosition accepts its rank or it is already downloaded;
        // any other pack is downloaded first.
        if (item.checkPosition(item.getRank()) || pack.isDownloaded()) {
            if (howMuchToCharge > 0) {
                PackCurrency.getInstance().spend(200, true, "GAME_IN_PACK", "Out Of Sequence", true);
            }
            // The pack page is opened before the game starts, and the game starts only when a
            // GamePanel exists.
            purchaseHandler.addPage(AppState.current().key, codeForType, null, item.getRank(), item.getParent().getParent().getRank(), 0);
            GamePanel gameView = activity.getGameView();
            if (gameView != null) {
                gameView.startGame((PurchaseTable) getParentWidget());
            }
        } else {
            // The category rank is passed as the packId, so while one transfer runs, a request for
            // another item in the same category only reopens the dialog.
            downloader.startDownload(pack, rank, item, codeForType, howMuchToCharge);
        }
    }
}
