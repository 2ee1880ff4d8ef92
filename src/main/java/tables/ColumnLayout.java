/*
 * Holds a table's columns and settings that DataTable reads through package access. setVisibleIds
 * and setButton change the column objects in place; sortKeys is kept for the table to use.
 */
package tables;

import java.util.ArrayList;

import app.ui.table.RowButton;

/**
 * The columns of a table (made by DataTable.addColumn), which of them start shown, the order rows
 * sort in (column ids, first decides) and the buttons some columns show.
 */
public class ColumnLayout {
    /**
     * The same column objects DataTable made, so the changes below show in the table.
     */
    final ArrayList<DataTable.Column> columns = new ArrayList<DataTable.Column>();
    /**
     * Null until setSortKeys is called.
     */
    int[] sortKeys;

    public ColumnLayout(ArrayList columns) {
        for (Object c : columns) {
            // Each element is cast, so anything else in the list throws ClassCastException here.
            this.columns.add((DataTable.Column) c);
        }
    }

    /** Only these columns start shown. */
    public void setVisibleIds(int[] ids) {
        for (DataTable.Column c : columns) {
            c.visible = false;
            for (int id : ids) {
                // A column stays visible if any id matches; an empty array hides every column.
                c.visible |= c.id == id;
            }
        }
    }

    public void setSortKeys(int[] columnIds) {
        // The array is kept, not copied.
        sortKeys = columnIds;
    }

    public void setButton(int columnId, RowButton button) {
        for (DataTable.Column c : columns) {
            if (c.id == columnId) {
                // Every column with this id gets the button.
                c.button = button;
            }
        }
    }
}
