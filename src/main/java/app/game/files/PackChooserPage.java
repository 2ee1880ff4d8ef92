/*
 * Shows a scrollable grid of packs for one of four difficulties chosen in a picker below it, and
 * opens a PackScreen for a pack picked in the grid. The difficulty is read from the SessionStore
 * at construction and written back whenever the user picks one. refreshDifficulty gives the grid
 * the pack list for the current difficulty and keeps the picker selection and screen title in
 * step. Touches inside the scroll panel scroll it and, on a tap, are turned into grid coordinates
 * for PackGrid.handleTap, which reaches back through onPackSelected.
 */
package app.game.files;

import app.catalog.ItemNode;
import app.catalog.ListView;
import config.GameConfig;
import resources.LanguageIds;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import app.ui.ChoiceGroup;
import app.ui.ClickListener;
import widgets.ScrollPanel;
import layout.LinearPanel;
import widgets.Widget;
import store.SessionStore;
import input.touch.Canvas;
import input.touch.TouchEvent;
import java.util.ArrayList;
import java.util.Objects;

public class PackChooserPage extends BaseScreen implements PackGrid.PackSelectListener {
    private SessionStore gameProgress;
    private PackGrid packGrid;
    private PackScreen packDetailPage;
    private ScrollPanel packScroll;
    private ChoiceGroup difficultyPicker;
    private LinearPanel rootLayout;
    private ListView quizData;
    /**
     * Order matches labelIds and listeners in the constructor, so entry i belongs to difficulty i
     * + 1.
     */
    private String[] difficultyIcons = {"shop_dv/diff_increasing.png", "shop_dv/diff_easy.png", "shop_dv/diff_average.png", "supporter/corner_feature2.png"};
    /**
     * Indexed directly by difficulty 1 to 4; slot 0 is never created and stays null.
     */
    private ArrayList[] packLists;
    private int difficulty = 1;

    public PackChooserPage(BaseGameView baseView, String id, PurchaseTable table, GameConfig config) {
        super(id, table);
        layoutViews();
        quizData = baseView.getGameManager();
        gameProgress = (SessionStore) baseView.getGameState();
        bindProgress(gameProgress);
        // This page is passed both as the grid's table and as its select listener.
        packGrid = new PackGrid(baseView, this, quizData, this, config, gameProgress, true);
        packScroll = new ScrollPanel(this);
        packScroll.setContent(packGrid);
        packScroll.setBackground("grid_backgrounds/dark_wood.jpg");
        packScroll.setColumns(4);
        packDetailPage = new PackScreen(baseView, id, this);
        int[] labelIds = {LanguageIds.DIFFICULTY_INCREASING, LanguageIds.DIFFICULTY_EASY, LanguageIds.DIFFICULTY_AVERAGE, LanguageIds.DIFFICULTY_FEATURE};
        ClickListener[] listeners = new ClickListener[]{new IncreasingListener(), new EasyListener(), new AverageListener(), new FeatureListener()};
        difficultyPicker = new ChoiceGroup(this, labelIds, difficultyIcons, listeners);
        difficultyPicker.select(LanguageIds.DIFFICULTY_INCREASING);

        rootLayout = new LinearPanel(this, true);
        rootLayout.add(packScroll, 100, 1);
        rootLayout.add(difficultyPicker, 85, 2);
        rootLayout.layout();
        setContent(rootLayout);

        // Five slots let difficulty values 1 to 4 index the array without an offset, which is why
        // the loop starts at 1.
        packLists = new ArrayList[5];
        for (int index = 1; index < packLists.length; index++) {
            packLists[index] = new ArrayList();
        }
        // The stored difficulty must be 1 to 4: 0 hands the grid the null slot and values above 4
        // throw ArrayIndexOutOfBoundsException in refreshDifficulty.
        difficulty = gameProgress.getDifficulty();
        // false skips the app-wide screen refresh while the page is still being built.
        refreshDifficulty(false);
    }

    private void refreshDifficulty(boolean refreshScreen) {
        // A null node leaves the grid's title handling to the switch below; values outside 1 to 4
        // match no case and change neither picker nor title.
        packGrid.setPacks(null, packLists[difficulty], true, difficulty);
        switch (difficulty) {
            case 1:
                difficultyPicker.select(LanguageIds.DIFFICULTY_INCREASING);
                setTitleId(LanguageIds.DIFFICULTY_INCREASING);
                break;
            case 2:
                difficultyPicker.select(LanguageIds.DIFFICULTY_EASY);
                setTitleId(LanguageIds.DIFFICULTY_EASY);
                break;
            case 3:
                difficultyPicker.select(LanguageIds.DIFFICULTY_AVERAGE);
                setTitleId(LanguageIds.DIFFICULTY_AVERAGE);
                break;
            case 4:
                difficultyPicker.select(LanguageIds.DIFFICULTY_FEATURE);
                setTitleId(LanguageIds.DIFFICULTY_FEATURE);
                break;
        }
        if (refreshScreen) {
            AppHolder.instance.refreshScreen();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Scroll is reset before the base class resizes, so the grid is laid out from the top.
        packScroll.resetScroll();
        super.onSizeChanged(width, height);
    }

    @Override
    public void onPackSelected(ItemNode selectedPack, PurchaseTable sourceTable) {
        // Grid taps pass a null table, in which case the detail page returns to this chooser.
        packDetailPage.setReturnScreen(sourceTable == null ? this : sourceTable);
        packDetailPage.showPackList(selectedPack, selectedPack.getChildren(), difficulty);
        AppHolder.instance.showScreen(packDetailPage);
    }


    @Override
    public void onTouch(TouchEvent event) {
        // Events outside the scroll panel go to the base screen; events inside scroll the panel
        // first.
        if (!packScroll.hitTest(event)) {
            super.onTouch(event);
        } else {
            packScroll.onTouch(event);
            if (event.isTap()) {
                // Tap position in grid coordinates: with previous Y 300, grid top 50 and scroll
                // 120 this gives 370; X only has the grid's left edge removed.
                int tapY = (event.getPreviousY() - packGrid.getTop()) + packScroll.getScrollY();
                packGrid.handleTap(event.getPreviousX() - packGrid.getLeft(), tapY);
                packScroll.clampScroll();
            }
        }
    }

    /**
     * Each of the four listeners sets its fixed difficulty, stores it in the session, then
     * refreshes including the app-wide screen refresh.
     */
    private class IncreasingListener implements ClickListener {
        @Override
        public void onClick(Widget widget) {
            difficulty = 1;
            gameProgress.setDifficulty(difficulty);
            refreshDifficulty(true);
        }
    }

    private class EasyListener implements ClickListener {
        @Override
        public void onClick(Widget widget) {
            difficulty = 2;
            gameProgress.setDifficulty(difficulty);
            refreshDifficulty(true);
        }
    }

    private class AverageListener implements ClickListener {
        @Override
        public void onClick(Widget widget) {
            difficulty = 3;
            gameProgress.setDifficulty(difficulty);
            refreshDifficulty(true);
        }
    }

    private class FeatureListener implements ClickListener {
        @Override
        public void onClick(Widget widget) {
            difficulty = 4;
            gameProgress.setDifficulty(difficulty);
            refreshDifficulty(true);
        }
    }

    public void resetPacks(ArrayList rootChildren) {
        // The subtitle is cleared first; a null list keeps the current pack lists, while any
        // non-null list empties all four before use.
        setSubtitle(null);
        if (rootChildren != null) {
            for (int index = 1; index < packLists.length; index++) {
                packLists[index].clear();
            }
            if (rootChildren.size() > 0) {
                Objects.requireNonNull(((ItemNode) rootChildren.get(0)).getItem());
                throw null;
            }
        }
        // Redisplays the current difficulty without a screen refresh.
        refreshDifficulty(false);
    }
}
