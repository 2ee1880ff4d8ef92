/*
 * Draws a scrollable table whose rows are the DataRow array given to setRows, sorted in place so
 * that every index used by the selection, by taps and by button listeners points into that same
 * array. Each draw and each tap runs measure, so column widths always follow the current rows and
 * view width. sort runs after setColumns, setRows, refresh and a header tap. Before sorting it
 * saves the selected rows and the current row, and afterwards it finds their new indexes. The
 * selection is the TreeSet of indexes plus current, the row that getSelectedRow returns.
 */
package tables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

import app.ui.table.RowButton;
import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.Image;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import resources.Styles;
import widgets.Widget;

/**
 * A table: a header row and rows under it that scroll by dragging. A column shows while it is
 * both visible and enabled. Rows are kept sorted: by the column whose header was tapped last
 * (again reverses), then by the layout's sort keys, or else by the columns with a sort key above
 * 0, lowest first. The rows array given to setRows is sorted in place, so row indexes are
 * indexes into it. A tap selects a row alone; a held tap adds or removes it from the selection.
 * A table with rows keeps a selection: while none is chosen, its first row is the selected one.
 * A tap on a column's button tells its listener.
 */
public class DataTable extends Widget {
    /**
     * SELECTED fills every selected row; STRIPE fills odd rows that are not selected.
     */
    private static final Color SELECTED = new Color(0xFFCFE0F5), STRIPE = new Color(0xFFF7F7F7);

    /** One column: its id (the string id of its header too), alignment and sort key. */
    public static class Column {
        final int id;
        final Align align;
        final String header;
        /**
         * x and w are pixels, rewritten by measure on every draw and tap; x already includes the
         * table's left edge.
         */
        int sortKey, x, w;
        boolean visible = true, enabled = true;
        /**
         * With a button, the column draws an icon instead of text and has a fixed width. A tap in
         * it goes to the button's listener instead of changing the selection, and a tap on its
         * header does not sort.
         */
        RowButton button;

        Column(int id, Align align, String header, int sortKey) {
            this.id = id;
            this.align = align;
            this.header = header;
            this.sortKey = sortKey;
        }

        public void setSortKey(int sortKey) {
            this.sortKey = sortKey;
        }
    }

    private ColumnLayout layout;
    private DataRow[] rows = new DataRow[0];
    /**
     * Kept in index order, so first() is the lowest selected row; deselectRow and setRows fall
     * back to it.
     */
    private final TreeSet<Integer> selected = new TreeSet<Integer>();
    private final TextStyle text = new TextStyle();
    /**
     * Button icons already loaded, keyed by image path plus pixel size, so a change in row height
     * loads a fresh copy.
     */
    private final HashMap<String, Image> images = new HashMap<String, Image>();
    /**
     * scroll is how many pixels the rows are moved up under the header; startScroll is scroll at
     * the press that began the current drag; sortColumn -1 means no header has been tapped.
     */
    private int current = -1, columnCount, scroll, startScroll, sortColumn = -1;
    private boolean descending;

    public DataTable(Widget parent) {
        super(parent);
    }

    /** Adds a column to a list for a ColumnLayout; a null header shows the string of the id. */
    public static void addColumn(ArrayList list, int id, Align align, String header, int sortKey) {
        list.add(new Column(id, align, header, sortKey));
    }

    public void setColumns(ColumnLayout layout) {
        this.layout = layout;
        sort();
    }

    /** Text columns get equal widths, as for this many, while their contents fit; 0 sizes them by their contents. */
    public void setColumnCount(int count) {
        columnCount = count;
    }

    public Column getColumn(int id) {
        // Reads layout.columns, so setColumns must have been called first.
        for (Column c : layout.columns) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public void setColumnVisible(int id, boolean visible) {
        Column c = getColumn(id);
        if (c != null) {
            c.visible = visible;
        }
    }

    public void setColumnEnabled(int id, boolean enabled) {
        Column c = getColumn(id);
        if (c != null) {
            c.enabled = enabled;
        }
    }

    public void setColumnsEnabled(int[] ids, boolean enabled) {
        for (int id : ids) {
            setColumnEnabled(id, enabled);
        }
    }

    /** The selection stays on the same indexes while they exist, else it is the first row. */
    public void setRows(DataRow[] rows) {
        // A null array is treated as no rows.
        this.rows = rows == null ? new DataRow[0] : rows;
        // Indexes past the new end are dropped; the rest stay as they were, even if other rows now
        // sit at them.
        selected.tailSet(this.rows.length).clear();
        if (current >= this.rows.length) {
            current = selected.isEmpty() ? -1 : selected.first();
        }
        // Sorting comes before the fallback to row 0, so after sorting the default selection is
        // the first row in sorted order.
        sort();
        if (current < 0 && this.rows.length > 0) {
            current = 0;
        }
        // Clamps the old scroll to the new row count; for example, fewer rows pull the scroll back
        // up.
        scrollBy(0);
    }

    /** Sorts again after cells changed. */
    @Override
    public void refresh() {
        sort();
    }

    public int getSelectedIndex() {
        return current;
    }

    public DataRow getSelectedRow() {
        return current < 0 ? null : rows[current];
    }

    public void selectRow(int index) {
        // Adds to the set without clearing it; a plain tap clears first, through
        // onSelectionChanged.
        selected.add(index);
        current = index;
    }

    public void deselectRow(int index) {
        selected.remove(index);
        if (current == index) {
            // current moves to the lowest row still selected, or -1 when none is left.
            current = selected.isEmpty() ? -1 : selected.first();
        }
    }

    public void clearSelection() {
        selected.clear();
        current = -1;
    }

    /** Whether the row is selected. */
    public boolean isRowAllowed(int index) {
        // While the set is empty, current alone counts as selected; after setRows with no
        // selection, row 0 draws as selected.
        return selected.contains(index) || selected.isEmpty() && index == current;
    }

    /** Whether several rows are selected, so an action applies to them together. */
    public boolean isSelectionEditable() {
        return selected.size() > 1;
    }

    /** Scrolls just enough to show the row. */
    public void scrollTo(int index) {
        // Rows are laid out from y = 0 under the header, and view is the height left for them.
        // Example: rh 40, height 200, so view is 160; row 5 has y 200, and from scroll 0 its
        // bottom at 240 lies past 160, so scroll becomes 80.
        int rh = rowHeight(), y = index * rh, view = height - rh;
        scroll = y < scroll ? y : y + rh > scroll + view ? y + rh - view : scroll;
        scrollBy(0);
    }

    /**
     * A row was tapped (type 0) or held (type 1) while selection was the selected row: a tap
     * selects the row alone, holding adds it to the selection or takes it out.
     */
    public void onSelectionChanged(int selection, int position, int type) {
        // A hold on a row that already counts as selected takes it out; a hold on any other row
        // adds it and keeps the others.
        if (type == 1 && isRowAllowed(position)) {
            deselectRow(position);
        } else {
            if (type != 1) {
                clearSelection();
            }
            selectRow(position);
        }
    }

    protected int rowHeight() {
        // Row height is 4/5 of the device unit, but never under 16 pixels.
        return Math.max(16, Analytics.instance.getDevice().unit() * 4 / 5);
    }

    private void scrollBy(int dy) {
        int rh = rowHeight();
        // The largest scroll puts the last row's bottom at the view's bottom: 10 rows of 40 in a
        // 200-high table give 400 - 160 = 240. The outer max keeps 0 when all rows fit.
        scroll = Math.max(0, Math.min(rows.length * rh - (height - rh), scroll + dy));
    }

    private ArrayList<Column> shown() {
        ArrayList<Column> list = new ArrayList<Column>();
        if (layout != null) {
            for (Column c : layout.columns) {
                if (c.visible && c.enabled) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    private String title(Column c) {
        // Without a header, the column title is the string resource for the column id.
        return c.header != null ? c.header : Analytics.instance.getString(c.id);
    }

    private int compare(DataRow a, DataRow b, int id) {
        Object x = a.getValue(id), y = b.getValue(id);
        // Two numbers compare as doubles, so Integer and Double values mix. Anything else compares
        // as text without regard to case, using the value when it is a String and the cell text
        // otherwise.
        if (x instanceof Number && y instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        return (x instanceof String ? (String) x : a.getText(id)).compareToIgnoreCase(y instanceof String ? (String) y : b.getText(id));
    }

    /** Sorts the rows in place; the selection follows its rows. */
    private void sort() {
        // With fewer than two rows nothing can move, so selection indexes stay valid without
        // remapping.
        if (layout == null || rows.length < 2) {
            return;
        }
        final ArrayList<Integer> keys = new ArrayList<Integer>();
        // The tapped column is the primary key; the layout's keys or the column sort keys only
        // break ties after it.
        if (sortColumn >= 0) {
            keys.add(sortColumn);
        }
        if (layout.sortKeys != null) {
            for (int id : layout.sortKeys) {
                keys.add(id);
            }
        } else {
            ArrayList<Column> byKey = new ArrayList<Column>();
            for (Column c : layout.columns) {
                if (c.sortKey > 0) {
                    byKey.add(c);
                }
            }
            // Columns are ordered by sort key, lowest first, so a key of 1 outranks 2.
            byKey.sort(Comparator.comparingInt(c -> c.sortKey));
            for (Column c : byKey) {
                keys.add(c.id);
            }
        }
        ArrayList<DataRow> chosen = new ArrayList<DataRow>();
        // The selected rows themselves are saved, because sorting changes their indexes.
        for (int i : selected) {
            chosen.add(rows[i]);
        }
        DataRow cur = getSelectedRow();
        Arrays.sort(rows, new Comparator<DataRow>() {
            @Override
            public int compare(DataRow a, DataRow b) {
                for (int k = 0; k < keys.size(); k++) {
                    int r = DataTable.this.compare(a, b, keys.get(k));
                    if (r != 0) {
                        // Only the first key is reversed, and only when it is the tapped column;
                        // tie-breaking keys always stay ascending.
                        return k == 0 && keys.get(0) == sortColumn && descending ? -r : r;
                    }
                }
                return 0;
            }
        });
        selected.clear();
        for (int i = 0; i < rows.length; i++) {
            // Selected rows are found again with List.contains, which uses equals; the current row
            // is found by identity.
            if (chosen.contains(rows[i])) {
                selected.add(i);
            }
            if (rows[i] == cur) {
                current = i;
            }
        }
    }

    /**
     * Places the shown columns: buttons one row high and as wide as their header, text columns
     * sharing the rest (equal shares while each one's contents fit in its share).
     */
    private ArrayList<Column> measure(int pad) {
        ArrayList<Column> cols = shown();
        int rh = rowHeight(), fixed = 0, sum = 0, n = 0, widest = 0;
        // The text size is 2/5 of the row height, for measuring here and for drawing cells.
        text.setSize(rh * 2 / 5);
        for (Column c : cols) {
            if (c.button != null) {
                text.setBold(true);
                // A button column's width is its bold title plus padding, and never narrower than
                // one row height, so its square icon fits.
                c.w = Math.max(rh, text.measureText(title(c)) + 2 * pad);
                text.setBold(false);
                fixed += c.w;
                continue;
            }
            // A text column's natural width is its widest cell, the title included, plus padding
            // on both sides.
            c.w = text.measureText(title(c));
            for (DataRow r : rows) {
                c.w = Math.max(c.w, text.measureText(r.getText(c.id)));
            }
            c.w += 2 * pad;
            sum += c.w;
            widest = Math.max(widest, c.w);
            n++;
        }
        // share is the free width split as if there were columnCount text columns, or n when
        // columnCount is smaller. Example: width 300, buttons 40, so free is 260; with columnCount
        // 4 and two text columns, share is 65.
        int free = Math.max(0, width - fixed), x = left, share = free / Math.max(1, Math.max(columnCount, n));
        for (Column c : cols) {
            if (c.button == null) {
                // With equal shares, each text column gets share while even the widest fits;
                // otherwise widths scale to fill free. Example: natural widths 60 and 100 with
                // free 260 become 97 and 162. The long cast keeps the product from overflowing.
                c.w = columnCount > 0 && widest <= share ? share : sum == 0 ? 0 : (int) ((long) c.w * free / sum);
            }
            c.x = x;
            x += c.w;
        }
        return cols;
    }

    @Override
    public void onDraw(Canvas c) {
        // pad is a fifth of the row height, the inset of text from the column edges.
        int rh = rowHeight(), pad = rh / 5;
        text.setVerticalAlign(Align.CENTER);
        ArrayList<Column> cols = measure(pad);
        c.save();
        c.clipRect(left, top, width, height);
        c.fillRect(left, top, width, rh, Styles.DEFAULT);
        text.setBold(true);
        for (Column col : cols) {
            // The sorted column's title gets a down arrow when descending and an up arrow when
            // ascending.
            String t = title(col) + (col.id == sortColumn ? (descending ? " \u25bc" : " \u25b2") : "");
            drawCell(c, col, t, top, rh, pad);
        }
        text.setBold(false);
        // Rows are clipped to the area under the header, so a partly scrolled row never paints
        // over it.
        c.clipRect(left, top + rh, width, height - rh);
        // Drawing starts at the first row that is at least partly visible and stops once a row's
        // top passes the bottom of the view.
        for (int i = scroll / rh; i < rows.length && top + rh + i * rh - scroll < top + height; i++) {
            drawRow(c, i, top + rh + i * rh - scroll);
        }
        c.restore();
    }

    private void drawCell(Canvas c, Column col, String s, int y, int rh, int pad) {
        text.setAlign(col.align);
        c.save();
        c.clipRect(col.x, y, col.w, rh);
        // The text anchor follows the column's alignment: right edge minus pad, centre, or left
        // edge plus pad.
        c.drawText(s, col.align == Align.RIGHT ? col.x + col.w - pad : col.align == Align.CENTER ? col.x + col.w / 2
                : col.x + pad, y + rh / 2, text);
        c.restore();
    }

    /** Draws row at y: its selection or stripe, its cells and its bottom line. */
    protected void drawRow(Canvas g, int row, int y) {
        int rh = rowHeight(), pad = rh / 5;
        if (isRowAllowed(row)) {
            g.fillRect(left, y, width, rh, SELECTED);
        } else if (row % 2 == 1) {
            g.fillRect(left, y, width, rh, STRIPE);
        }
        text.setColor(Colors.TEXT);
        for (Column col : shown()) {
            if (col.button == null) {
                drawCell(g, col, rows[row].getText(col.id), y, rh, pad);
                continue;
            }
            // The icon is a square 3/4 of the row height, centred in its cell.
            int s = rh * 3 / 4;
            String key = col.button.image + s;
            if (!images.containsKey(key)) {
                images.put(key, Image.load(col.button.image, s, s));
            }
            g.drawImage(images.get(key), col.x + (col.w - s) / 2, y + (rh - s) / 2);
        }
        // A one-pixel divider along each row's bottom edge.
        g.fillRect(left, y + rh - 1, width, 1, Colors.DIVIDER);
    }

    @Override
    public void onTouch(TouchEvent e) {
        if (e.isPress()) {
            startScroll = scroll;
        } else if (e.isMove()) {
            // The drag is applied from the scroll at the press, using the total distance moved, so
            // move events do not add up.
            scroll = startScroll;
            scrollBy(e.getStartY() - e.getY());
        } else if (e.isTap()) {
            int rh = rowHeight(), y = e.getY() - top;
            Column col = null;
            // The columns are measured again so that hit-testing matches the layout last drawn.
            for (Column c : measure(rh / 5)) {
                if (e.getX() >= c.x && e.getX() < c.x + c.w) {
                    col = c;
                }
            }
            if (y < rh) {
                if (col != null && col.button == null) {
                    // Tapping the sorted column again flips the direction; tapping another column
                    // sorts it ascending.
                    descending = col.id == sortColumn && !descending;
                    sortColumn = col.id;
                    sort();
                }
                return;
            }
            // Example: rh 40, scroll 100 and a tap 130 pixels below the top give (130 - 40 + 100)
            // / 40 = row 4.
            int row = (y - rh + scroll) / rh;
            if (row >= rows.length) {
                return;
            }
            if (col != null && col.button != null) {
                // The column index passed is its position in layout.columns, hidden and disabled
                // columns included.
                col.button.listener.onClick(rows[row], row, layout.columns.indexOf(col), rows[row].getValue(col.id));
            } else {
                // A held tap is passed as type 1 and a plain tap as type 0.
                onSelectionChanged(current, row, e.isHeld() ? 1 : 0);
            }
        }
    }
}
