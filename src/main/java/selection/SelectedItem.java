/*
 * Holds the ids the player has chosen, in the order given.
 */
package selection;

import java.util.ArrayList;

/**
 * The ids a player has selected (for example the locales of the chosen country), which pick the
 * matching word of a word question.
 */
public class SelectedItem {
    /**
     * Duplicates are kept, and the order is that of the constructor arguments.
     */
    private final ArrayList<Integer> index = new ArrayList<>();

    public SelectedItem(int... ids) {
        for (int id : ids)
            index.add(id);
    }

    public ArrayList<Integer> getIndex() {
        // The live list, so a caller's changes change this selection.
        return index;
    }
}
