/*
 * Shows the tips toast for games shown in one view. update is called as a view resumes. It fires
 * only for that view and for an unfinished game at current 0, and the level set lets each level
 * trigger it once per TipsPopup.
 */
package dialogs;

import java.util.HashSet;

import app.catalog.Record;
import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import resources.LanguageIds;

/** Shows the game tips for a moment when a game that has just begun comes on screen, once a game. */
public class TipsPopup {
    private final BaseGameView view;
    private final HashSet<Integer> shown = new HashSet<Integer>();

    private TipsPopup(BaseGameView view) {
        this.view = view;
    }

    public static TipsPopup create(BaseGameView view) {
        return new TipsPopup(view);
    }

    /** The view resumed with this game (or none). */
    public void update(BaseGameView screen, Record game) {
        // shown.add comes last, so a level is recorded only when every other test has passed. It
        // returns false for a level already seen.
        if (screen == view && game != null && !game.isFinished() && game.getCurrent() == 0 && shown.add(game.getLevel())) {
            AppHolder.instance.showToast(LanguageIds.TIPS_TEXT);
        }
    }
}
