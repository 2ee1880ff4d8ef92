/*
 * Callback for taps on a GridView's cells.
 */
package puzzle;

import widget.GridView;

/**
 * Told when the player taps a cell of a clue grid; x and y are relative to the grid's corner.
 */
public interface Interactive {
    void onCellSelected(GridView source, int x, int y);
}
