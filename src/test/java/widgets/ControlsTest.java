/*
 * Tests that drive widgets the way a user would, through the app shell rather than by calling
 * widget methods. Before each test a fresh AppHolder with a 480x800 window shows a new Screen.
 * place() adds widgets to that screen, drag() feeds press, move and release events and then paints
 * a frame, and the assertions read back listener calls, row order, scroll offset or entry text.
 * JUnit makes a new instance for every test, so the clicked list starts empty each time.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import app.ui.ClickListener;
import app.ui.TextEntry;
import core.Analytics;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.TouchEvent;
import keyinput.FocusOwner;
import keyinput.KeyFocus;
import layout.LinearPanel;
import tables.ColumnLayout;
import tables.DataRow;
import tables.DataTable;

public class ControlsTest {
    static class Screen extends PurchaseTable implements FocusOwner {
        Screen() {
            super("Test", null);
        }

        public void focusGained() {
        }

        public void focusLost() {
        }
    }

    private Screen screen;
    /**
     * Filled by the listener in click order, so its size counts how many clicks got through.
     */
    private final ArrayList<Widget> clicked = new ArrayList<Widget>();
    private final ClickListener listener = new ClickListener() {
        @Override
        public void onClick(Widget control) {
            clicked.add(control);
        }
    };

    @Before
    public void showScreen() {
        // The static instance is replaced every time, so no screen, focus or scroll state carries
        // over between tests.
        AppHolder.instance = new AppHolder();
        AppHolder.instance.setWindowSize(480, 800);
        screen = new Screen();
        AppHolder.instance.showScreen(screen);
    }

    /**
     * Returns w as its own type, so callers keep a Button, DataTable or TextEntry without a cast.
     */
    private <T extends Widget> T place(T w, int x, int y, int width, int height) {
        screen.addWidget(w);
        w.setPosition(x, y);
        w.setSize(width, height);
        return w;
    }

    /** A gesture from (x, y) to (toX, toY) through the app shell, then a drawing of the screen. */
    private static void drag(int x, int y, int toX, int toY) {
        // One event object carries the whole gesture, and a tap is a drag that ends on or next to
        // its start.
        TouchEvent e = new TouchEvent(x, y);
        AppHolder.instance.onTouch(e);
        e.moveTo(toX, toY);
        AppHolder.instance.onTouch(e);
        e.releaseAt(toX, toY);
        AppHolder.instance.onTouch(e);
        AppHolder.instance.paint(new Canvas(new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB).createGraphics()));
    }

    @Test
    public void clickRunsTheListenerOnlyWhileEnabled() {
        Button b = place(new Button(screen, 0, listener), 10, 10, 100, 40);
        // Both points lie inside the button (x 10..110, y 10..50), so a one-pixel move still
        // counts as a click; the same gesture after disabling must add nothing.
        drag(50, 30, 51, 30);
        b.setEnabled(false);
        drag(50, 30, 51, 30);
        assertEquals(1, clicked.size());
        assertSame(b, clicked.get(0));
    }

    @Test
    public void tableSortsByTappedColumnAndReportsSelectedRow() {
        DataTable table = place(new DataTable(screen), 0, 0, 480, 400);
        ArrayList columns = new ArrayList();
        DataTable.addColumn(columns, 1, Align.LEFT, "Name", 0);
        DataTable.addColumn(columns, 2, Align.RIGHT, "Score", 0);
        table.setColumns(new ColumnLayout(columns));
        DataRow[] rows = new DataRow[3];
        String[] names = {"b", "c", "a"};
        int[] scores = {20, 3, 100};
        for (int i = 0; i < 3; i++) {
            rows[i] = new DataRow(table);
            rows[i].setText(1, names[i]);
            rows[i].setCell(2, String.valueOf(scores[i]), scores[i]);
        }
        table.setRows(rows);
        // Rows, header included, are taken as four fifths of the device unit high. x 470, near the
        // right edge of the 480-wide table, falls in the Score column, the last one added.
        int rh = Analytics.instance.getDevice().unit() * 4 / 5;
        drag(470, rh / 2, 470, rh / 2);
        // The first tap sorts ascending on the numbers given to setCell, not on the text: 3, 20,
        // 100 gives c b a, while text order would put "100" first. The table reorders the array
        // passed to setRows itself.
        assertEquals("c b a", rows[0].getText(1) + " " + rows[1].getText(1) + " " + rows[2].getText(1));
        // A second tap on the same header reverses the order to a(100), b(20), c(3).
        drag(470, rh / 2, 470, rh / 2);
        assertEquals("a", rows[0].getText(1));
        // y rh*2 + rh/2 is the middle of the third band (header, row 0, row 1), so row index 1,
        // which is b after the descending sort.
        drag(5, rh * 2 + rh / 2, 5, rh * 2 + rh / 2);
        assertEquals(1, table.getSelectedIndex());
        assertSame(rows[1], table.getSelectedRow());
        assertEquals("b", table.getSelectedRow().getText(1));
    }

    @Test
    public void scrollPanelScrollsAndTapsReachTheChildUnderThem() {
        ScrollPanel scroll = place(new ScrollPanel(screen), 0, 0, 100, 200);
        LinearPanel column = new LinearPanel(scroll, true);
        Button[] buttons = new Button[10];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(column, 0, listener);
            column.add(buttons[i], 100, 2);
        }
        scroll.setContent(column);
        // Dragging up by 100 pixels scrolls by 100 and must not count as a click, as the later
        // size check shows.
        drag(50, 150, 50, 50);
        assertEquals(100, scroll.getScrollY());
        // Screen y 20 plus scroll 100 is content y 120, inside the second button (100..200) if
        // each button is 100 high.
        drag(50, 20, 50, 20);
        assertEquals(1, clicked.size());
        assertSame(buttons[1], clicked.get(0));
        drag(50, 150, 50, -2000);
        // Ten 100-high buttons make 1000 of content in a 200-high view, so the scroll is clamped
        // at 1000 - 200 = 800.
        assertEquals(800, scroll.getScrollY());
    }

    @Test
    public void typedTextLandsInTheFocusedEntry() {
        // Both entries share one KeyFocus, so a tap decides which of them receives typed
        // characters.
        KeyFocus focus = new KeyFocus(screen);
        TextEntry first = place(new TextEntry(screen, focus), 0, 0, 200, 40);
        TextEntry second = place(new TextEntry(screen, focus), 0, 100, 200, 40);
        first.setText("x");
        // (20, 120) lies inside the second entry (y 100..140). "\b" then removes the typed x,
        // leaving "hi", and the first entry keeps the "x" set directly.
        drag(20, 120, 20, 120);
        for (char c : "hix\b".toCharArray()) {
            AppHolder.instance.typeChar(c);
        }
        assertEquals("x", first.getText());
        assertEquals("hi", second.getText());
    }
}
