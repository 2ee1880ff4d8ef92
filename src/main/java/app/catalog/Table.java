/*
 * Abstract pack record whose descriptor entries are matched by comparing StringHash.hash of a key
 * with each entry's id. indexOf and findEntry scan in array order and return the first match; when
 * nothing matches they fall back to index 0 and the first entry. getEntryScore and checkEntry both
 * resolve the key through indexOf.
 */
package app.catalog;

import core.StringHash;
import pack.PackRecord;

public abstract class Table extends PackRecord {
    protected int count;
    protected PackDescriptor [] entries;
    protected transient int state;

    public abstract PackDescriptor getEntry(int i);

    public int getEntryScore(String key, int set) {
        int i = indexOf(key, set);
        // Negative only when entries is null, and then the score is 0.
        if (i < 0) {
            return 0;
        }
        return entries[i].score;
    }

    public int getCount() {
        return count;
    }

    public abstract boolean isLoaded();

    @Override
    public boolean checkEntry(String key, int set, int code, int score) {
        int i = indexOf(key, set);
        if (i < 0) {
            return false;
        }
        // The code goes through encodeValue before the entry compares it together with the score.
        return entries[i].matches(encodeValue(code), score);
    }

    @Override
    public boolean isBlocked(int i) {
        return false;
    }

    public boolean hasCompleted() {
        // A state of 2 marks completion; the field is transient, so it is not serialized.
        return state == 2;
    }

    public boolean isLocked(int index) {
        return false;
    }

    public String getEntryLabel(PackDescriptor entry, int set) {
        return entry.name;
    }

    public PackDescriptor findEntry(String key, int set) {
        if (entries == null) {
            // With no entries there is no first entry to fall back to, so null is returned.
            return null;
        }
        int h = StringHash.hash(key);
        for (PackDescriptor entry : entries) {
            if (entry.id == h) {
                return entry;
            }
        }
        return entries[0];
    }

    public int indexOf(String key, int set) {
        if (entries == null) {
            return -1;
        }
        int h = StringHash.hash(key);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].id == h) {
                return i;
            }
        }
        return 0;
    }

    public PackDescriptor[] getEntries() {
        return entries;
    }

    public void setState(int state) {
        this.state = state;
    }
}
