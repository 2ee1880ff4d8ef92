/*
 * An immutable pair of an image name and the RowListener that a table column's button calls.
 */
package app.ui.table;

/** The button a table column shows in every row: its image and its listener. */
public class RowButton {
    public final String image;
    public final RowListener listener;

    public RowButton(String image, RowListener listener) {
        this.image = image;
        this.listener = listener;
    }
}
