/*
 * Draws a grid of key rows and turns a completed tap into a call on the KeyTarget it was given.
 * rows rebuilds the labels on every draw and hit test from the layout's character list and per-row
 * counts, then adds a fixed bottom row. onDraw and keyAt divide the widget's rectangle the same
 * way, so their geometry must change together.
 */
package keyinput;

import java.util.ArrayList;

import app.language.KeyboardLayoutData;
import app.language.LayoutFactory;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import widgets.Widget;

/**
 * A screen's on-screen keyboard: the letter rows of its layout (the backdrop), or the symbol rows,
 * over a row with the letters/symbols switch, the separator key and delete. A tapped key goes to
 * the target the screen's KeyFocus holds.
 */
public class KeyPad extends Widget {
    /**
     * Multi-character labels that mark the control keys; onTouch matches them by whole label, and
     * any other label types its first character.
     */
    private static final String SWITCH = "?123", LETTERS = "ABC", DELETE = "<x";
    private final KeyTarget focus;
    private KeyboardLayoutData layout;
    private boolean symbols, autoFocus = true;
    private char separator = ' ';

    public KeyPad(Widget owner, KeyTarget focus) {
        super(owner);
        this.focus = focus;
    }

    public void setBackdrop(KeyboardLayoutData layout) {
        this.layout = layout;
    }

    public void setSeparator(char c) {
        separator = c;
    }

    /** Whether the keypad shows before a field asks for typing. */
    public void setAutoFocus(boolean a) {
        autoFocus = a;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    /** The key labels row by row; single characters type themselves. */
    private ArrayList<ArrayList<String>> rows() {
        if (layout == null) {
            // Falls back to the English layout on first use and keeps it from then on.
            layout = LayoutFactory.createLayout("en");
        }
        ArrayList<Character> keys = symbols ? layout.getSymbols() : layout.getLetters();
        int[] sizes = symbols ? layout.getSymbolRows() : layout.getLetterRows();
        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
        int k = 0;
        // Each count takes that many keys in order, so 26 letters with counts 10, 9, 7 give rows
        // of exactly those lengths; if the list runs out early, later rows come out short or
        // empty.
        for (int size : sizes) {
            ArrayList<String> row = new ArrayList<String>();
            for (int i = 0; i < size && k < keys.size(); i++) {
                row.add(String.valueOf(keys.get(k++)));
            }
            rows.add(row);
        }
        ArrayList<String> last = new ArrayList<String>();
        last.add(symbols ? LETTERS : SWITCH);
        last.add(String.valueOf(separator));
        last.add(DELETE);
        rows.add(last);
        return rows;
    }

    /** The key under x, y, or null; the bottom row is split 1:3:1. */
    private String keyAt(int x, int y) {
        ArrayList<ArrayList<String>> rows = rows();
        // Rows split the height evenly: with 5 rows and height 250, a point 120 below top falls in
        // row 2, since 600 / 250 is 2.
        int r = (y - top) * rows.size() / Math.max(1, height);
        if (x < left || x >= left + width || r < 0 || r >= rows.size()) {
            return null;
        }
        ArrayList<String> row = rows.get(r);
        if (r == rows.size() - 1) {
            // The bottom row is five equal fifths: fifth 0 is the switch, fifths 1 to 3 the
            // separator, fifth 4 delete. For example, x at 90 of a width of 100 gives part 4.
            int part = (x - left) * 5 / width;
            return row.get(part == 0 ? 0 : part == 4 ? 2 : 1);
        }
        int i = (x - left) * row.size() / width;
        return i < row.size() ? row.get(i) : null;
    }

    @Override
    public void onDraw(Canvas c) {
        ArrayList<ArrayList<String>> rows = rows();
        int rh = height / rows.size();
        TextStyle st = new TextStyle();
        st.setColor(Colors.TEXT);
        st.setSize(rh / 2);
        st.setAlign(Align.CENTER);
        st.setVerticalAlign(Align.CENTER);
        c.fillRect(left, top, width, height, Colors.DIVIDER);
        for (int r = 0; r < rows.size(); r++) {
            ArrayList<String> row = rows.get(r);
            boolean last = r == rows.size() - 1;
            for (int i = 0; i < row.size(); i++) {
                // These column edges mirror keyAt: the bottom row spans 0 to 1/5, 1/5 to 4/5 and
                // 4/5 to the full width, and other rows take equal shares.
                int x0 = left + (last ? (i == 0 ? 0 : i == 1 ? width / 5 : width * 4 / 5) : i * width / row.size());
                int x1 = left + (last ? (i == 0 ? width / 5 : i == 1 ? width * 4 / 5 : width) : (i + 1) * width / row.size());
                c.fillRect(x0 + 2, top + r * rh + 2, x1 - x0 - 4, rh - 4, Colors.WHITE);
                c.drawText(row.get(i), (x0 + x1) / 2, top + r * rh + rh / 2, st);
            }
        }
    }

    @Override
    public void onTouch(TouchEvent e) {
        // Acts only on release, so a key fires once per gesture; a disabled keypad ignores
        // touches.
        if (!e.isRelease() || !enabled) {
            return;
        }
        String key = keyAt(e.getX(), e.getY());
        // The start and end points must hit the same label, so sliding off a key cancels it.
        if (key == null || !key.equals(keyAt(e.getStartX(), e.getStartY()))) {
            return;
        }
        if (key.equals(SWITCH) || key.equals(LETTERS)) {
            symbols = !symbols;
        } else if (key.equals(DELETE)) {
            focus.deleteChar();
        } else {
            focus.typeChar(key.charAt(0));
        }
    }
}
