/*
 * A callback for row button presses, given the row, both indices and the cell's data.
 */
package app.ui.table;

import tables.DataRow;

/** Told when a row button is pressed: the row, its index, the column index and the cell data. */
public interface RowListener {
    void onClick(DataRow row, int rowIndex, int columnIndex, Object data);
}
