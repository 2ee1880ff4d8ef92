/*
 * Lays out a vertical list of pack headers in which only the pack at selectedIndex shows its item
 * rows, all sized from parchment images built in onResize. setPackList installs the packs and,
 * once the widget has a width, rebuilds its flags and selection and tells the listener to scroll;
 * before that it defers the work to the next onResize through needsRefresh. handleTap turns
 * content coordinates into a header or item row: a header changes the selection, and an item goes
 * through tryPurchase or a confirmation prompt.
 */
package app.game.files;


import java.util.ArrayList;
import java.util.Objects;

import config.AppState;
import app.catalog.ItemNode;
import app.catalog.ListView;
import dialogs.DialogListener;
import dialogs.DialogResult;
import input.touch.Canvas;
import input.touch.Image;
import core.Analytics;
import core.Colors;
import core.DeviceInfo;
import resources.LanguageIds;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.game.view.PurchaseTable;
import text.TextFitter;
import store.SessionStore;

public class PackScroller extends PackScreenBase {
    /**
     * The tile height the parchment images were built for; together with availWidth it decides
     * whether onResize must rebuild them.
     */
    private int cachedSpan;
    private Image[] darkParchment, lightParchment;
    private Image crownIcon;
    private Image arrowIcon;
    private Image keyIcon;
    private Image times2Icon;
    private Image times3Icon;
    private boolean[] enabledFlags;
    private boolean[] visibleFlags;
    /**
     * One entry per pack, filled in onResize from the fitted subtitle width.
     */
    private int[] itemWidths;
    private boolean needsRefresh;
    private int availWidth;
    private int endCapWidth;
    private int itemSpan;
    private int margin;
    private int midPieceWidth;
    private int sideInset;
    private int lightAvailWidth;
    private int lightEndCapWidth;
    private int lightMidWidth;
    private int lightSpan;
    private int textWidth;
    private int halfTextWidth;
    private int labelPadX;
    private int labelPadY;
    private int lineHeight;
    private int maxTileSize;
    private int iconSize;
    /**
     * Index into packs of the expanded pack; getContentHeight and handleTap both read it, so it
     * must be a valid index whenever they run.
     */
    private int selectedIndex = 0;
    private PackSelectionListener selectionListener;

    // Height of all pack headers plus the items of the expanded pack
    @Override
    public int getContentHeight() {
        // For example, 5 packs, an expanded pack of 8 items, a span of 70 and a margin of 4 give
        // 13 × 70 + 4 = 914.
        int segments = this.packs.size();
        int items = packs.get(selectedIndex).getChildren().size();
        return (items + segments) * (itemSpan) + margin;
    }

    private void initPackEntries() {
        ItemNode parentNode = packs.get(0).getParent();
        int initialRank = userData.getSelectedPack(parentNode.getRank());
        if (initialRank != 0) {
            int n = packs.size();
            selectedIndex = n - 1;
            for (int a = 0; a < n; ++a) {
                ItemNode pack = packs.get(a);
                int s = pack.getChildren().size();
                for (int b = 0; b < s; ++b) {
                    ItemNode item = pack.getChildren().get(b);
                    int rank = item.getRank();
                    if (rank == initialRank) {
                        Objects.requireNonNull(pack.getItem());
                        item.getItem();
                        throw null;
                    }
                }
            }
        }
        int n = packs.size();
        selectedIndex = n - 1;
        for (int a = 0; a < n; ++a) {
            ItemNode pack = packs.get(a);
            int s = pack.getChildren().size();
            Objects.requireNonNull(pack.getItem());
            if (s > 0) {
                pack.getChildren().get(0).getItem();
                throw null;
            }
        }
    }
    private String packIconPath(ItemNode pack) {
		String res = pack.getTitle();
		if (res.equals("@skill")) {
			res = "Skill";
		} else if (res.equals("Fruit")) {
			return "quiz/packimages/pack_033.jpg";
		} else if (res.equals("Sport")) {
			return "quiz/packimages/pack_010.jpg";
		}
		return "shop_dv/pack_icons/" + res + ".jpg";
    }
    private boolean isOwned(ItemNode item) {
        Objects.requireNonNull(item.getItem());
        item.getItem();
        throw null;
    }
    private boolean isUnavailable(ItemNode item) {
        Objects.requireNonNull(item.getItem());
        throw null;
    }
    private boolean isPrerequisiteMet(ItemNode item) {
        ItemNode parent = item.getParent();
        ItemNode prereq;
        // getMin is used as a node's index within its parent's children.
        if (item.getMin() == 0) {
            // first item of a pack: the last item of the previous pack comes before it
            if (parent.getMin() == 0) {
                return true;
            }
            // For example, if the pack's getMin is 2, the prerequisite is the last child of the
            // pack at index 1.
            ItemNode prev = parent.getParent().getChildren().get(parent.getMin() - 1);
            prereq = prev.getChildren().get(prev.getChildren().size() - 1);
        } else {
            // For example, an item with getMin 3 depends on child 2 of the same pack.
            prereq = parent.getChildren().get(item.getMin() - 1);
        }
        Objects.requireNonNull(prereq.getItem());
        prereq.getItem();
        throw null;
    }
    // Left end, left piece, middle pieces, right piece, right end
    private Image[] buildParchment(int endW, int midW, int h, int width, String theme) {
        Image left = Analytics.instance.loadImage("shop_dv/parchment_left_end_" + theme + ".png", endW, h);
        Image right = Analytics.instance.loadImage("shop_dv/parchment_right_end_" + theme + ".png", endW, h);
        Image ll = Analytics.instance.loadImage("shop_dv/parchment_left_" + theme + ".png", midW, h);
        Image lr = Analytics.instance.loadImage("shop_dv/parchment_right_" + theme + ".png", midW, h);
        Image midPiece = null;
        // The middle image is loaded only when at least one middle slot exists.
        if (width > 2) {
            midPiece  = Analytics.instance.loadImage("shop_dv/parchment_mid_" + theme + ".png", midW, h);
        }
        // The array holds width + 2 images; for example, width 4 gives left end, left, mid, mid,
        // right, right end, and width 2 gives no middle pieces.
        Image[] parchment = new Image[width + 2];
        parchment[0] = left;
        parchment[1] = ll;
        int offset = 2;
        for (int k = 0; k < width - 2; ++k) {
            parchment[offset++] = midPiece;
        }
        parchment[offset] = lr;
        parchment[offset + 1] = right;
        return parchment;
    }
    private void initFlags() {
        int n = packs.size();
        enabledFlags = new boolean[n];
        visibleFlags = new boolean[n];
        if (n > 0) {
            ItemNode first = packs.get(0);
            Objects.requireNonNull(first.getItem());
            first.getRank();
            throw null;
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        packs.size();
        Objects.requireNonNull(packs.get(0).getItem());
        throw null;
    }
    @Override
    public void onResize(int w, int h) {
        super.onResize(w, h);

        strokeText.setColor(Colors.PACK_OUTLINE);
        DeviceInfo styles = Analytics.instance.getDevice();
        margin = styles.scale(0);
        lineHeight = styles.textSize(2);
        strokeText.setTextSize(lineHeight);
        // The side inset is 5 percent of the width per side in portrait and 20 percent in
        // landscape; for example, w 1000 in portrait gives 50 and parchW 900.
        if (parentScreen.isPortrait()) {
            sideInset = (int) (w * 0.05);
        } else {
            sideInset = (int) (w * 0.2);
        }
        maxTileSize = styles.scale(60);
        int parchW = (int) (w - sideInset * 2);
        // Five tiles fit across the parchment, capped at maxTileSize, plus the margin; for
        // example, parchW 900 gives min(180, maxTileSize) + margin.
        itemSpan = Math.min(parchW / 5, maxTileSize) + margin;
        int tileH = itemSpan - margin;
        labelPadX = (int) (tileH * 0.4);
        labelPadY = (int) (tileH * 0.3);
        // Images are rebuilt only the first time and when the parchment width or tile height
        // changes, not on every resize.
        if (darkParchment == null || parchW != availWidth || tileH != cachedSpan) {
            availWidth = parchW;
            // With tileH 100 this gives an end cap of 60 and a tileSpan of 181.
            endCapWidth = (int) (tileH * 0.6038647342995169);
            int tileSpan = (int) (tileH * 1.8115942028985508);
            // The count of middle pieces never drops below 2; for example, (900 − 120) / 181 gives
            // 4 pieces of 195 each.
            int segments = Math.max(Math.round((availWidth - endCapWidth*2) / tileSpan), 2);
            midPieceWidth = (availWidth - endCapWidth*2) / segments;
            cachedSpan = tileH;
            darkParchment = buildParchment(endCapWidth, midPieceWidth, tileH, segments, "dark");

            // The light parchment is 90 percent of the dark one's width and height with the same
            // end caps; for example, 810 wide gives (810 − 120) / 181 = 3 pieces of 230 each.
            lightAvailWidth = (int) (availWidth * 0.9);
            lightSpan = (int) (tileH * 0.9);
            lightEndCapWidth = endCapWidth;
            segments = Math.max(Math.round((lightAvailWidth - lightEndCapWidth*2) / tileSpan), 2);
            lightMidWidth = (lightAvailWidth - lightEndCapWidth*2) / segments;
            lightParchment = buildParchment(lightEndCapWidth, lightMidWidth, lightSpan, segments, "light");

            // Icons are 65 percent of the light tile height, for example 58 when lightSpan is 90.
            iconSize = (int) (lightSpan * 0.65);
            crownIcon = Analytics.instance.loadImage("shop_dv/crown.png", iconSize, iconSize);
            arrowIcon = Analytics.instance.loadImage("shop_dv/arrow.png", iconSize, iconSize);
            keyIcon = Analytics.instance.loadImage("shop_dv/key.png", iconSize, iconSize);
            times2Icon = Analytics.instance.loadImage("shop_dv/times_2.png", iconSize, iconSize);
            times3Icon = Analytics.instance.loadImage("shop_dv/times_3.png", iconSize, iconSize);
        }
        // Each pack's stored width is TextFitter's result capped at iconX; with tileH 100, iconX
        // is 53.
        int iconX = (int) (tileH * 0.53);
        int labelMaxWidth = (int) ((availWidth - endCapWidth*2 - iconSize*2) * 0.92);
        itemWidths = new int[packs.size()];
        for (int n = 0; n < packs.size(); ++n) {
            textWidth = TextFitter.fitTextSize(packs.get(n).getSubtitle(), labelMaxWidth, iconX, centerText);
            itemWidths[n] = textWidth >= iconX ? iconX : textWidth;
        }
        // After the loop textWidth no longer holds the last fitted value; it is reset to iconX.
        textWidth = iconX;
        halfTextWidth = iconX / 2;
        // The deferred refresh runs here once a size is known. instant is false so that PackScreen
        // does not call onResize again from inside onResize, and the flag is cleared afterwards.
        if (needsRefresh) {
            initFlags();
            initPackEntries();
            selectionListener.onSelectionChanged(selectedIndex, false);
            needsRefresh = false;
        }
    }
    // Maps a tap to a pack header or to an item of the expanded pack
    public void handleTap(int x, int y) {
        // Rows are counted from the top. With itemSpan 70 and margin 4, y 150 gives row 2; if pack
        // 0 is expanded, row 0 is its header and row 2 is its second item.
        int hitY = (y + margin) / itemSpan;
        int n = packs.size();
        for (int p = 0; p < n; ++p) {
            if (hitY == 0) {
                // A header tap only changes selectedIndex; it neither notifies the listener nor
                // scrolls.
                selectedIndex = p;
                return;
            }
            --hitY;
            if (p == selectedIndex) {
                ItemNode pack = packs.get(p);
                for (int i = 0; i < pack.getChildren().size(); ++i) {
                    if (hitY == 0) {
                        final ItemNode item = pack.getChildren().get(i);
                        boolean owned = isOwned(item);
                        boolean unavailable = isUnavailable(item);
                        boolean prereqMet = isPrerequisiteMet(item);
                        final BaseGameView holder = (BaseGameView) AppHolder.instance.getHomeScreen();
                        if (owned) {
                            Objects.requireNonNull(pack.getItem());
                            throw null;
                        } else if (unavailable || prereqMet) {
                            tryPurchase(item, 0);
                        } else {
                            if (AppState.coinsEnabled) {
                                if (holder.checkCoins(200, false, false)) {
                                    Objects.requireNonNull(pack.getItem());
                                    throw null;
                                }
                            } else {
                                // Without coins, a locked item asks for confirmation and then
                                // opens at no charge.
                                String msg = Analytics.instance.getString(LanguageIds.PACK_LOCKED);
                                AppHolder.instance.showConfirm(msg, new DialogListener() {
                                    @Override
                                    public void onResult(DialogResult e) {
                                        if (e == DialogResult.YES) {
                                            tryPurchase(item, 0);
                                        }
                                    }
                                });
                            }
                        }
                        // Taps below the last row fall through both loops and do nothing.
                        return;
                    }
                    --hitY;
                }
            }
        }
    }
    /**
     * Height of one row including the margin; it is 0 until the first onResize.
     */
    public int getItemStride() {
        return itemSpan;
    }

    public PackScroller(BaseGameView activity, PurchaseTable parentScreen, ListView purchaseHandler, PackSelectionListener selectionListener, SessionStore userData) {
        super(activity, parentScreen, purchaseHandler, userData);
        this.selectionListener = selectionListener;
        setFrame(null);
    }
    /**
     * The selection always resets to the first pack. The parent's subtitle becomes the screen
     * title, and the parent's icon path is passed to setSubtitle.
     */
    public void setPackList(ItemNode parent, ArrayList<ItemNode> packs, int packPos) {
        this.packs = packs;
        initialPosition = packPos;
        selectedIndex = 0;
        if (parent != null) {
            parentScreen.setTitle(parent.getSubtitle());
            String path = packIconPath(parent);
            parentScreen.setSubtitle(path);
        }
        // A positive width means the widget has been laid out, so the refresh can run now with
        // instant true; otherwise it waits for onResize.
        if (width > 0) {
            initFlags();
            initPackEntries();
            selectionListener.onSelectionChanged(selectedIndex, true);
        } else {
            needsRefresh = true;
        }
    }
    public void setNeedsRefresh(boolean refresh) {
        needsRefresh = refresh;
    }

    /**
     * Implemented by PackScreen, which scrolls to idx and, when instant is true, resizes the list
     * first.
     */
    public static interface PackSelectionListener {
        void onSelectionChanged(int idx, boolean instant);
    }
}
