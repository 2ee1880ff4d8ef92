/*
 * Holds option groups in the order added; getGroups returns the live list that SettingsPage walks
 * for its rows.
 */
package game;

import java.util.ArrayList;

/** The groups of the options screen, in order. */
public class OptionScreen {
    private final ArrayList<OptionGroup> groups = new ArrayList<>();

    public void add(OptionGroup group) {
        groups.add(group);
    }

    public ArrayList<OptionGroup> getGroups() {
        return groups;
    }
}
