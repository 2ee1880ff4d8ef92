/*
 * Caches the display names of the selected packs of one pack type and draws them as lines of text.
 * refresh rebuilds the cache from the Shelf and asks for a repaint; drawing only reads the cache.
 */
package panel;

import java.util.ArrayList;

import app.catalog.Shelf;
import app.game.view.AppHolder;
import app.ui.ContentView;
import core.Colors;
import input.touch.Canvas;
import input.touch.TextStyle;
import pack.PackRecord;
import widgets.Widget;

/** A pack view listing the packs the player has selected in a pack list, one name a line. */
public class SelectionPage extends Widget implements ContentView {
    private final String packType;
    private final ArrayList<String> names = new ArrayList<String>();

    public SelectionPage(Widget parent, String packType) {
        super(parent);
        this.packType = packType;
        setBackground(Colors.CREAM);
    }

    /** Reads the selection again. */
    @Override
    public void refresh() {
        names.clear();
        // getOrCreate makes the shelf for the type if there is none; a null selection leaves the
        // list empty.
        ArrayList selected = Shelf.getOrCreate(packType).getSelected();
        for (int i = 0; selected != null && i < selected.size(); i++) {
            names.add(((PackRecord) selected.get(i)).getDisplayName());
        }
        AppHolder.instance.repaint();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onDraw(Canvas c) {
        TextStyle st = new TextStyle();
        st.setColor(Colors.TEXT);
        // Lines are one and a half style line heights apart: with a line height of 20, baselines
        // fall at top + 30, 60 and 90, indented by 15.
        int lh = st.getLineHeight() * 3 / 2;
        for (int i = 0; i < names.size(); i++) {
            c.drawText(names.get(i), left + lh / 2, top + (i + 1) * lh, st);
        }
    }
}
