/*
 * Abstract level screen. It copies the enabled, visible pack records of its pack type from the
 * shelf into levels and lays them out as a grid of columns cells in a scroll panel; subclasses set
 * the cell height and draw the cells. A tap becomes a cell index and opens that level. A level
 * already on the device opens through the game manager's addPage and the game view, and one not
 * yet available goes to the pack downloader. open sets the column count and back behaviour,
 * optionally asks for the pack list again, then refreshes and shows the screen.
 */
package app.game.files;

import java.util.ArrayList;

import app.catalog.ItemNode;
import app.catalog.Shelf;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import app.ui.ContentView;
import config.AppState;
import core.Analytics;
import core.Colors;
import input.touch.Canvas;
import input.touch.TouchEvent;
import pack.PackRecord;
import panels.GamePanel;
import resources.LanguageIds;
import widgets.ScrollPanel;
import widgets.Widget;

/**
 * The level screen of a game view: the levels (the packs of the app's pack list that are enabled)
 * in rows of columns cells, scrolled. Tapping a level opens its first unsolved item on the game
 * screen, whose back returns here. The grid and list panels draw the cells.
 */
public abstract class HighScoreScreen extends BaseScreen implements RefreshableScreen {
    protected final BaseGameView view;
    protected final String packType;
    protected final ArrayList<PackRecord> levels = new ArrayList<PackRecord>();
    /**
     * Never below 1 once open has run; the cell widget divides widths by it.
     */
    protected int columns = 1;
    private final Levels scroller = new Levels();
    private final Widget cells = new Widget(scroller) {
        @Override
        public int getContentHeight() {
            // Rows are rounded up, so 7 levels in 3 columns need 3 rows.
            int rows = (levels.size() + columns - 1) / columns;
            return rows * cellHeight(width / columns);
        }

        @Override
        public void paintContent(Canvas c) {
            int w = width / columns;
            for (int i = 0; i < levels.size(); i++) {
                // Cell i sits in column i % columns and row i / columns; with 3 columns, cell 4 is
                // at column 1, row 1.
                drawCell(c, levels.get(i), left + i % columns * w, top + i / columns * cellHeight(w), w, cellHeight(w));
            }
        }

        @Override
        public void onTouch(TouchEvent e) {
            // With cells 100 wide and 80 high in 3 columns, a tap 250 right and 170 down from the
            // corner is row 2, column 2, index 8.
            int w = width / columns, i = (e.getY() - top) / cellHeight(w) * columns + (e.getX() - left) / w;
            // Division truncates toward zero, so without the x check a tap up to one cell left of
            // the grid would land in column 0; indexes outside the list are ignored.
            if (e.isRelease() && e.getX() >= left && i >= 0 && i < levels.size()) {
                openLevel(levels.get(i));
            }
        }
    };

    /** The scrolled cells; shown, it reads the levels again. */
    private class Levels extends ScrollPanel implements ContentView {
        Levels() {
            super(HighScoreScreen.this);
        }

        @Override
        public void onRefresh() {
            // Coming into view rereads the levels through the screen's refresh.
            refresh();
        }
    }

    public HighScoreScreen(BaseGameView view, String name, String packType) {
        super(name, view);
        this.view = view;
        this.packType = packType;
        setTitleId(LanguageIds.CHOOSE_LEVEL);
        scroller.setContent(cells);
        setContent(scroller);
        setBackground(Colors.BACKGROUND);
    }

    /** Height of a cell columns-wide cells fit in w. */
    protected abstract int cellHeight(int w);

    protected abstract void drawCell(Canvas c, PackRecord level, int x, int y, int w, int h);

    /**
     * Shows the screen with the levels in that many columns. Without back the screen is the first
     * one and has nothing to go back to; with reload the pack list is asked for again.
     */
    public void open(int columns, boolean back, boolean reload) {
        // Clamped to 1 so that cell widths never divide by zero.
        this.columns = Math.max(1, columns);
        if (!back) {
            setReturnScreen(null);
        }
        if (reload) {
            // The pack list that comes back reaches the views through onPacksLoaded, so the
            // refresh below shows the shelf as it is now.
            view.getGameManager().addRef(AppState.current().key, packType);
        }
        refresh();
        AppHolder.instance.showScreen(this);
    }

    /**
     * Shown, the screen has the view write its current game: the review of a finished level opened
     * here comes back here, not to the game screen, whose leaving writes the game (endTurn).
     */
    @Override
    public void onShow() {
        super.onShow();
        view.saveGameIfNotFinished(true);
    }

    /** Reads the levels from the shelf again (none while its pack list is not in) and redraws. */
    @Override
    public void refresh() {
        levels.clear();
        ArrayList items = Shelf.getOrCreate(packType).getItems();
        // A null item list iterates the just-cleared levels, so nothing is added.
        for (Object o : items == null ? levels : items) {
            PackRecord pack = (PackRecord) o;
            if (pack.isEnabled() && !pack.isHidden()) {
                levels.add(pack);
            }
        }
        // Clamped because the list may have shrunk below the current scroll offset.
        scroller.clampScroll();
        AppHolder.instance.repaint();
    }

    /** Opens the level's first unsolved item (its first item when all are solved). */
    public void openLevel(PackRecord level) {
        int cell = 0;
        // The scan stops at the last item even when it is solved, so a fully solved level of 5
        // opens item 4, and an empty level stays at cell 0.
        while (cell < level.getCount() - 1 && level.isSolved(cell)) {
            cell++;
        }
        if (!level.isAvailable()) {
            // Not on this device yet: downloaded with the shared progress dialog, then started.
            ItemNode pack = new ItemNode().add(level.getId(), level.getTitle(), level.getDisplayName(), level);
            // The item node's id is the first id plus the cell, e.g. first id 100 and cell 3 give
            // 103.
            ItemNode item = pack.add(level.getId(), level.getTitle(), level.getDisplayName(), level)
                    .add(level.getFirstId() + cell, level.getTitle(), level.getLevelName(level.getFirstId() + cell), level);
            PackDownloader.getInstance(view.getGameManager()).startDownload(level, level.getId(), item, level.getPackKey(), 0);
            return;
        }
        // The game opens at item firstId + cell, with the level's first id in the argument that
        // startOver fills with the game's type.
        view.getGameManager().addPage(AppState.current().key, level.getPackKey(), null, level.getFirstId() + cell, level.getFirstId(), 0);
        GamePanel panel = view.getGameView();
        // When a game view exists, the game starts there with this screen to go back to; otherwise
        // the view is shown and set to return here.
        if (panel != null) {
            panel.startGame(this);
        } else {
            view.setReturnScreen(this);
            AppHolder.instance.showScreen(view);
        }
    }

    /** The level's progress as solved items of all, e.g. "3/10"; empty for a single item. */
    protected String progressText(PackRecord level) {
        int solved = 0;
        for (int i = 0; i < level.getCount(); i++) {
            if (level.isSolved(i)) {
                solved++;
            }
        }
        // Three of ten solved gives "3/10"; a single-item level shows the done text when complete
        // and nothing otherwise.
        if (level.getCount() > 1) {
            return solved + "/" + level.getCount();
        }
        return level.isComplete() ? Analytics.instance.getString(LanguageIds.DONE) : "";
    }
}
