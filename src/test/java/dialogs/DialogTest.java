/*
 * Shows a PackProgressDialog in a 480 by 800 window, taps its first button, and checks that the
 * dialog is no longer showing or active. The button is found by painting the window into an image
 * and scanning for pixels of Colors.BLUE, so the test depends on button faces being drawn in that
 * colour.
 */
package dialogs;

import static org.junit.Assert.assertFalse;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

import app.game.files.PackProgressDialog;
import app.game.view.AppHolder;
import core.Colors;
import input.touch.Canvas;
import input.touch.TouchEvent;

public class DialogTest {
    @Before
    public void setUp() {
        AppHolder.instance = new AppHolder();
        AppHolder.instance.setWindowSize(480, 800);
    }

    /** Taps the n-th button face in reading order, found where the window drew it. */
    private static void tapButton(int n) {
        BufferedImage img = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        AppHolder.instance.paint(new Canvas(g));
        g.dispose();
        // getRGB returns ARGB, so the alpha byte is masked off on both sides before comparing.
        int blue = Colors.BLUE.getArgb() & 0xFFFFFF, count = 0;
        boolean before = false;
        // Rows stop at 795 so that the tap, 5 pixels below the row where a face starts, stays
        // inside the 800-pixel image.
        for (int y = 0; y < 795; y++) {
            boolean any = false, inRun = false;
            for (int x = 0; x < 480; x++) {
                boolean b = (img.getRGB(x, y) & 0xFFFFFF) == blue;
                any |= b;
                // A face is counted where a blue run starts on a row whose row above had no blue,
                // so only top edges count, left to right. Two buttons side by side are numbered 0
                // and 1.
                if (b && !inRun && !before && count++ == n) {
                    // The same event is sent twice, first as the press and then, after releaseAt,
                    // as the release at the same point.
                    TouchEvent e = new TouchEvent(x + 3, y + 5);
                    AppHolder.instance.onTouch(e);
                    e.releaseAt(x + 3, y + 5);
                    AppHolder.instance.onTouch(e);
                    return;
                }
                inRun = b;
            }
            before = any;
        }
    }

    @Test
    public void hideClosesTheDownloadDialogAndStopsItsUpdates() {
        PackProgressDialog d = new PackProgressDialog(null);
        AppHolder.instance.showDialog(d);
        tapButton(0);
        assertFalse(AppHolder.instance.isDialogShowing());
        assertFalse(d.isActive());
    }
}
