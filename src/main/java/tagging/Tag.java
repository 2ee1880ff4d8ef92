/*
 * Keeps a clue's mode, a bitmask of the digits chosen and the count of finished moves, and saves
 * and restores them through the Serializer callbacks. getCount subtracts finished moves from the
 * moves the mode allows, so finish must be called once per opened part. onSelect writes the fields
 * under tags 1 to 3, and onToggle reads each one back by its tag, so the two must keep the same
 * numbering.
 */
package tagging;

import game.OptionListener;
import game.Serializer;
import puzzle.DigitModes;

/**
 * The player's selection on a clue (a text question's state): its mode, the category it was
 * created for, the digits 0..3 chosen so far and the moves finished. A digit mode allows four
 * moves, one per digit; any other mode one. The value is the number of parts still covered (the
 * moves left), which the item's score and the coins that open parts count.
 */
public class Tag implements OptionListener {
    private int mode;
    private int digits;
    private int moves;

    public Tag() {
    }

    public Tag(int categoryId) {
        mode = categoryId;
    }

    public int getMode() {
        return mode;
    }

    public boolean contains(int digit) {
        // Digit d is bit d of the mask; digit 2 is the bit worth 4. Digits 0 to 3 fit in the byte
        // that onSelect writes.
        return (digits & 1 << digit) != 0;
    }

    public void add(int digit) {
        digits |= 1 << digit;
    }

    /** Finishes a move. */
    public void finish() {
        moves++;
    }

    /** Moves left. */
    public int getCount() {
        // Example: a digit mode with one finished move leaves 4 - 1 = 3; any other mode leaves 1,
        // then 0 after finish.
        return (DigitModes.isDigitMode(mode) ? 4 : 1) - moves;
    }

    public int getValue() {
        return getCount();
    }

    @Override
    public void onToggle(Serializer ser, byte tag, boolean state) {
        switch (tag) {
        case 1: mode = ser.readInt(); break;
        case 2: digits = ser.readByte(); break;
        case 3: moves = ser.readByte(); break;
        }
    }

    @Override
    public void onSelect(Serializer ser, boolean state) {
        // The digits and moves are written as single bytes, which onToggle reads back with
        // readByte.
        ser.writeInt((byte) 1, mode);
        ser.writeByte((byte) 2, (byte) digits);
        ser.writeByte((byte) 3, (byte) moves);
    }
}
