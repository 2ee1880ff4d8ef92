/*
 * Checks that AppHolder paints the shown screen's widgets where its layout put them and routes a
 * press, move and release to the visible widget under the point as one tap, or to a shown dialog
 * instead. Each test starts with a new holder and a 200 by 300 window showing two 50 by 40 boxes:
 * red at (10, 20) and blue at (100, 20).
 */
package app.game.view;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

import input.touch.Canvas;
import input.touch.Color;
import input.touch.TouchEvent;
import widgets.Widget;

public class AppHolderTest {
    /**
     * A widget with a solid background that counts tap events and ignores every other touch.
     */
    static class Box extends Widget {
        int taps;

        Box(Widget parent, Color c) {
            super(parent);
            setBackground(c);
        }

        @Override
        public void onTouch(TouchEvent e) {
            if (e.isTap()) {
                taps++;
            }
        }
    }

    private Box red, blue;

    @Before
    public void showScreen() {
        // A new holder for each test keeps screens, dialogs and touches of earlier tests out.
        AppHolder.instance = new AppHolder();
        AppHolder.instance.setWindowSize(200, 300);
        // The boxes get their places only here, so the paint and tap checks also show that showing
        // the screen runs this layout step.
        PurchaseTable screen = new PurchaseTable("Test", null) {
            @Override
            public void onSizeChanged(int w, int h) {
                red.setPosition(10, 20);
                red.setSize(50, 40);
                blue.setPosition(100, 20);
                blue.setSize(50, 40);
            }
        };
        // Each box is created with the screen as parent and also added to it with addWidget.
        red = new Box(screen, new Color(255, 0, 0));
        blue = new Box(screen, new Color(0, 0, 255));
        screen.addWidget(red);
        screen.addWidget(blue);
        AppHolder.instance.showScreen(screen);
    }

    private static void tap(int x, int y) {
        TouchEvent e = new TouchEvent(x, y);
        AppHolder.instance.onTouch(e);
        // The release is 2 pixels right and 1 down from the press, yet the tests expect it to
        // count as one tap.
        e.moveTo(x + 2, y + 1);
        AppHolder.instance.onTouch(e);
        e.releaseAt(x + 2, y + 1);
        AppHolder.instance.onTouch(e);
    }

    @Test
    public void screenDrawsItsWidgetsWhereLaidOut() {
        BufferedImage img = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        AppHolder.instance.paint(new Canvas(g));
        g.dispose();
        // Masking drops the alpha byte. (30, 40) lies inside red (x 10 to 60, y 20 to 60) and
        // (120, 40) inside blue (x 100 to 150). (80, 40) is between the boxes and (120, 70) is
        // below blue, so both stay black.
        assertEquals(0xFF0000, img.getRGB(30, 40) & 0xFFFFFF);
        assertEquals(0x0000FF, img.getRGB(120, 40) & 0xFFFFFF);
        assertEquals(0, img.getRGB(80, 40) & 0xFFFFFF);
        assertEquals(0, img.getRGB(120, 70) & 0xFFFFFF);
    }

    @Test
    public void pressAndReleaseReachTheWidgetThereAsATap() {
        tap(120, 30);
        assertEquals(1, blue.taps);
        assertEquals(0, red.taps);
        // A hidden widget gets no touches, so the count stays at 1.
        blue.setVisible(false);
        tap(120, 30);
        assertEquals(1, blue.taps);
    }

    @Test
    public void dialogTakesTheTouchesWhileShown() {
        // The dialog box has no parent and no position or size set, yet it gets the tap at (120,
        // 30) while blue beneath it gets none.
        Box dialog = new Box(null, new Color(0, 255, 0));
        AppHolder.instance.showDialog(dialog);
        tap(120, 30);
        assertEquals(1, dialog.taps);
        assertEquals(0, blue.taps);
        // Once the dialog is dismissed, the same tap reaches blue again.
        AppHolder.instance.dismissDialog(dialog);
        tap(120, 30);
        assertEquals(1, blue.taps);
    }
}
