/*
 * Screen that hosts a PackScroller inside a vertically scrolled ScrollPanel. Touches inside the
 * panel scroll it, and taps are converted into the list's content coordinates and passed to
 * handleTap. When the scroller reports a selection, the screen scrolls to that pack's row. Closing
 * the screen returns to the home table unless the back target already is it.
 */
package app.game.files;

import java.util.ArrayList;

import app.catalog.ItemNode;
import input.touch.TouchEvent;
import layout.LinearPanel;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import store.SessionStore;
import widgets.ScrollPanel;

public class PackScreen extends BaseScreen implements PackScroller.PackSelectionListener {
    private PackScroller packList;
    private ScrollPanel scrollPane;
    private PurchaseTable homeScreen;
    private LinearPanel contentPanel;

    public PackScreen(BaseGameView activity, String title, PurchaseTable homeTable) {
        super(title, homeTable);
        layoutViews();
        homeScreen = homeTable;

        // This screen is passed both as the list's parent widget and as its selection listener.
        packList = new PackScroller(activity, this, activity.getGameManager(), this, (SessionStore) activity.getGameState());
        scrollPane = new ScrollPanel(this);
        scrollPane.setContent(packList);
        scrollPane.setBackground("shop_dv/leather_full.jpg");
        scrollPane.setScrollMode(1);

        contentPanel = new LinearPanel(this, true);
        contentPanel.add(scrollPane, 100, 1);
        contentPanel.layout();
        setContent(contentPanel);
    }

    @Override
    public void onShow() {
        // The flag makes the list's next onResize rebuild its flags and selection and report the
        // selection again.
        packList.setNeedsRefresh(true);
        super.onShow();
    }

    public void showPackList(ItemNode reference, ArrayList<ItemNode> packList, int position) {
        this.packList.setPackList(reference, packList, position);
    }

    @Override
    public void onTouch(TouchEvent e) {
        // Touches outside the scroll panel go to the base screen only, and no tap handling
        // follows.
        if (scrollPane.hitTest(e)) {
            scrollPane.onTouch(e);
        } else {
            super.onTouch(e);
            return;
        }

        if (e.isTap()) {
            // Content y adds the scroll offset. For example, a tap at screen y 300 with the list's
            // top at 100 and a scroll of 250 gives 450. x gets no scroll offset.
            int y = e.getPreviousY() - packList.getScreenY() + scrollPane.getScrollY();
            int x = e.getPreviousX() - packList.getScreenX();
            packList.handleTap(x, y);
            // Stopping the fling keeps the list from sliding away from the row that was just
            // tapped.
            scrollPane.stopFling();
        }
    }

    @Override
    public void onSelectionChanged(int idx, boolean instant) {
        // With instant true the list is resized first, so getItemStride returns the current row
        // height before the scroll position is computed.
        if (instant) {
            packList.onResize(width, height);
        }
        scrollPane.stopFling();
        // The row of pack idx is idx rows down; for example, index 3 with a stride of 70 scrolls
        // to 210.
        scrollPane.scrollTo(idx * packList.getItemStride());
    }

    @Override
    protected void onClosed() {
        super.onClosed();
        // If the screen was opened from somewhere other than the home table, closing still ends on
        // the home table.
        if (backTarget != homeScreen) {
            navigateTo(homeScreen);
        }
    }
}
