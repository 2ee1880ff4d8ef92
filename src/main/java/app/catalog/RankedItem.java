/*
 * Serializable ranked entry carrying a label, a depth, a rank and a weight, plus two arrays of
 * byte blobs. Its natural order and compareRank both sort by rank in ascending order. The
 * constructors differ only in how much they fill, and the last two also attach the blob arrays.
 */
package app.catalog;

import java.io.Serializable;

public class RankedItem implements Serializable, Comparable {
    public Blob[] primary;
    public Blob[] secondary;
    public String label;
    /**
     * score and flagged are left at their defaults by every constructor.
     */
    public long score;
    public int depth;
    public int rank;
    public int weight;
    public boolean flagged;

    public RankedItem(int code, String label, int depth) {
        // In every constructor the code argument becomes the rank.
        this.rank = code;
        this.label = label;
        this.depth = depth;
    }

    public int compareRank(RankedItem other) {
        return Integer.compare(rank, other.rank);
    }

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a RankedItem throws ClassCastException.
        RankedItem other = (RankedItem)o;
        return Integer.compare(rank, other.rank);
    }

    public RankedItem(int code, int count, String label, int depth) {
        this.rank = code;
        this.weight = count;
        this.label = label;
        this.depth = depth;
    }

    public RankedItem(int code, int count, String label, int depth, byte[] data, byte[] bytes) {
        this.rank = code;
        this.weight = count;
        this.label = label;
        this.depth = depth;
        // Each byte array is wrapped in a one-element Blob array.
        this.primary = new Blob [1];
        this.primary[0] = new Blob();
        this.primary[0].data = data;
        this.secondary = new Blob[1];
        this.secondary[0] = new Blob ();
        this.secondary[0].data = bytes;
    }

    public RankedItem(int code, int count, String label, int depth, Blob[] packedEntries, Blob[] packedExtras, boolean includeBoth) {
        this.rank = code;
        this.weight = count;
        this.label = label;
        this.depth = depth;
        // The given arrays are stored as they are, without wrapping.
        this.primary = packedEntries;
        this.secondary = packedExtras;
    }
}
