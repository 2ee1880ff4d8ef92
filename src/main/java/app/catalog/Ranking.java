/*
 * Fixed-size high-score table kept in ascending score order, lowest first, with nulls only after
 * the filled slots. insert places a new score before the first larger one, shifts the rest down
 * and drops the last entry. updateSlot writes one slot directly, either creating it or updating
 * it. insertions counts every insert call, including those that place nothing.
 */
package app.catalog;

public class Ranking {
    public static int DEFAULT_SIZE = 20;
    private Slot [] slots;
    private int insertions;

    public Ranking(int size) {
        slots = new Slot[size];
    }

    private void shiftDown(int from) {
        // The last slot is overwritten, so its entry falls off the table.
        for (int i = slots.length - 1; i > from; i--) {
            slots[i] = slots[i - 1];
        }
    }
    public int getAverageScore() {
        int bestScore = 0;
        int count = 0, sum = 0;
        // Stops at the first null, so only the filled prefix is averaged. For example, 30 and 45
        // give 37.5, which rounds to 38, and an empty table gives 0.
        while (count < slots.length && slots[count] != null) {
            sum += slots[count].score;
            ++count;
        }
        if (count != 0) {
            bestScore = Math.round(sum * 1f / count);
        }
        return bestScore;
    }
    public Slot getSlot(int i) {
        return slots[i];
    }

    public Slot[] getSlots() {
        return slots;
    }

    public int getInsertions() {
        return insertions;
    }

    public int insert(int score) {
        ++insertions;
        for (int i = 0; i < slots.length; i++) {
            Slot slot = slots[i];
            if (slot == null) {
                slots[i] = new Slot(score);
                return i;
            }
            // Strict comparison puts an equal score after the existing ones; if the table is full
            // of scores no larger than the new one, -1 is returned.
            if (score < slot.score) {
                shiftDown(i);
                slots[i] = new Slot(score);
                return i;
            }
        }
        return -1;
    }
    public void updateSlot(int i, int score, int stamp) {
        Slot slot = slots[i];
        if (slot == null) {
            slots[i] = new Slot(score, stamp);
        } else {
            slot.update(score, stamp);
        }
    }

    public void setInsertions(int count) {
        insertions = count;
    }
}
