/*
 * A single shared instance maps each resolved language code to a Group, and each Group maps a pack
 * index to its slot count. Both levels lock on their own object, and groups are never removed.
 */
package app.language;

import java.util.HashMap;

/**
 * Per language, how many game slots each pack index holds in that language: the pack loader
 * records them (setSlotCount) and the cache screen reads them to know the range of game ids a
 * cached language of a pack covers.
 */
public class LanguageIndex {
    private static final LanguageIndex instance = new LanguageIndex();
    private final HashMap<String, Group> groups = new HashMap<>();

    public static LanguageIndex instance() {
        return instance;
    }

    /** The group of a language code (aliases resolved), created empty on first use. */
    public synchronized Group groupFor(String code) {
        // Resolved first so every alias of a language shares one group.
        String key = app.common.LanguageAliases.getInstance().resolveCode(code);
        Group group = groups.get(key);
        if (group == null) {
            group = new Group();
            groups.put(key, group);
        }
        return group;
    }

    public static class Group {
        private final HashMap<Integer, Integer> counts = new HashMap<>();

        /** Game slots of the pack index; 0 when none are recorded. */
        public synchronized int slotCount(int index) {
            Integer n = counts.get(index);
            // An unrecorded index reads as 0; setSlotCount on an index already set overwrites it.
            return n == null ? 0 : n;
        }

        public synchronized void setSlotCount(int index, int count) {
            counts.put(index, count);
        }
    }
}
