/*
 * Keeps a title id and its entries in insertion order. getEntries returns the live list, so adding
 * to it changes the group.
 */
package game;

import java.util.ArrayList;

/** A titled group of option entries. */
public class OptionGroup {
    private final int titleId;
    private final ArrayList<OptionEntry> entries = new ArrayList<>();

    public OptionGroup(int titleId) {
        this.titleId = titleId;
    }

    public void add(OptionEntry entry) {
        entries.add(entry);
    }

    public int getTitleId() {
        return titleId;
    }

    public ArrayList<OptionEntry> getEntries() {
        return entries;
    }
}
