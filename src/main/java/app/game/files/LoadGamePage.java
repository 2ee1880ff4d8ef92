/*
 * Puts a GameFilesPanel inside a screen and routes the alternate action and back presses to it.
 * setContent must receive the panel before onAltAction or onBackPressed run, since both use the
 * stored field.
 */
package app.game.files;

import config.AppState;
import app.game.view.AppHolder;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import app.ui.ContentView;

// Screen that hosts a GameFilesPanel.
public class LoadGamePage extends BaseScreen {

    GameFilesPanel gameScreen;

    public LoadGamePage(PurchaseTable parent) {
        // A header image path is passed only when the current mode is 33; otherwise null.
        super("LoadGame", parent, AppState.current().mode == 33 ? "game/game_info.png" : null);
    }

    // Shows the trash.
    @Override
    protected void onAltAction() {
        gameScreen.showTrash();
    }

    // set GameFilesPanel to the contentview.
    @Override
    public void setContent(ContentView view) {
        super.setContent(view);
        // The cast throws ClassCastException for any view that is not a GameFilesPanel.
        gameScreen = (GameFilesPanel) view;
    }

    public void setActive(boolean enabled) {
        setActionEnabled(enabled);
    }

    // Steps back within the panel before leaving the screen.
    @Override
    protected void onBackPressed() {
        // Back steps down one level at a time: trash or review view goes to the list, archive mode
        // goes back to active, and only otherwise does it leave for the parent, doing nothing if
        // there is none.
        if (gameScreen.isTrashVisible() || gameScreen.isReviewMode()) {
            gameScreen.showList();
        } else if (gameScreen.isArchiveMode()) {
            gameScreen.resetToActive();
        } else if (parent != null) {
            AppHolder.instance.showScreen(parent);
        }
    }
}
