/*
 * Stores each cell as its text and an optional sort value, keyed by column id. setText, setCell
 * and receive all store through setCell. Reads of a missing column give an empty text.
 */
package tables;

import java.util.HashMap;

import app.catalog.Receiver;

/**
 * One table row: per column id a text and a sort value (a number sorts by value, a string by its
 * letters, none by the text). As a Receiver it takes (column id, text, sort value) from
 * Record.describe.
 */
public class DataRow implements Receiver {
    /**
     * Column id mapped to a pair of {text, sort value or null}; a second write replaces the cell.
     */
    private final HashMap<Integer, Object[]> cells = new HashMap<Integer, Object[]>();

    public DataRow(DataTable table) {
    }

    public void setText(int column, String text) {
        // No sort value, so sorting falls back to the text.
        setCell(column, text, null);
    }

    public void setCell(int column, String text, Object sortValue) {
        // Null text is stored as "" so getText never returns null.
        cells.put(column, new Object[] {text == null ? "" : text, sortValue});
    }

    public String getText(int column) {
        Object[] c = cells.get(column);
        return c == null ? "" : (String) c[0];
    }

    /** The sort value of the cell, or its text when it has none. */
    public Object getValue(int column) {
        Object[] c = cells.get(column);
        // A cell ("12", 12) gives 12, ("abc", null) gives "abc", and a missing cell gives "".
        return c == null ? "" : c[1] != null ? c[1] : c[0];
    }

    @Override
    public void receive(int column, String text, Object sortValue) {
        // Same as setCell, for values from Record.describe.
        setCell(column, text, sortValue);
    }
}
