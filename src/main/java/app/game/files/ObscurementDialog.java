/*
 * Edits the session's answer flags through a row of samples. The constructor takes the flags
 * array, Samples draws one sample per entry of MODES and toggles the matching flag on a tap, and
 * Done writes the array back and has the quiz screen apply it. Entry i of MODES goes with flags[i
 * + 1].
 */
package app.game.files;

import app.quiz2.QuizScreen;
import core.Analytics;
import core.Colors;
import dialogs.Dialog;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.TouchEvent;
import resources.LanguageIds;
import store.SessionStore;
import widget.GridView;
import widgets.Widget;

/**
 * The choice of covers over clue pictures: each of the eight cover shapes shows as a sample, a tap
 * turns it on or off (one stays on). Done keeps the choice and gives it to the clue board.
 */
public class ObscurementDialog extends Dialog {
    private static final int[] MODES = {2, 4, 8, 9, 5, 10, 3, 7};
    private final boolean[] flags;

    private ObscurementDialog(final SessionStore settings, final QuizScreen screen) {
        super(screen, 1, false, true, null);
        // Taps change this array directly; it goes back through setAnswerFlags only when Done is
        // pressed.
        flags = settings.getAnswerFlags();
        title = Analytics.instance.getString(LanguageIds.obscurement);
        setButton(0, LanguageIds.DONE);
        body = new Samples();
        setListener(new Listener() {
            @Override
            public void onButton(int index) {
                settings.setAnswerFlags(flags);
                screen.applyAnswerFlags();
            }
        });
    }

    public static void show(SessionStore settings, QuizScreen screen) {
        app.game.view.AppHolder.instance.showDialog(new ObscurementDialog(settings, screen));
    }

    @Override
    public void onTouch(TouchEvent e) {
        // Dispatch goes by where the gesture started, so a drag begun on the samples stays with
        // them.
        if (body.contains(e.getStartX(), e.getStartY()))
            body.onTouch(e);
        else
            super.onTouch(e);
    }

    /** One sample square a shape, its four parts in four shades; a shape turned off is greyed. */
    private class Samples extends Widget {
        Samples() {
            super(null);
        }

        private int size() {
            // With width 400 and height 100 a sample is 50 wide; with height 30 it is 30.
            return Math.min(height, width / MODES.length);
        }

        @Override
        public void onDraw(Canvas c) {
            int s = size(), x0 = left + (width - s * MODES.length) / 2;
            for (int i = 0; i < MODES.length; i++)
                for (int y = 0; y < s - 2; y += 2)
                    for (int x = 0; x < s - 2; x += 2) {
                        // The value digitAt gives for each 2 by 2 cell sets its shade; a flag that
                        // is off draws the whole sample in one grey.
                        int v = flags[i + 1] ? 40 * GridView.digitAt(MODES[i], x, y, s - 2, s - 2) : 200;
                        c.fillRect(x0 + i * s + 1 + x, top + 1 + y, 2, 2, flags[i + 1] ? new Color(40 + v, 70 + v, 120 + v) : new Color(v, v, v));
                    }
            c.fillRect(left, top + s, width, 1, Colors.DIVIDER);
        }

        @Override
        public void onTouch(TouchEvent e) {
            // With s 50 and no margin, a tap at left + 120 gives index 2, which toggles flags[3];
            // max(1, s) avoids dividing by zero.
            int s = size(), i = (e.getX() - left - (width - s * MODES.length) / 2) / Math.max(1, s);
            if (!e.isTap() || i < 0 || i >= MODES.length)
                return;
            flags[i + 1] = !flags[i + 1];
            boolean any = false;
            for (boolean f : flags)
                any |= f;
            // If no entry of flags is true after the toggle, the tapped one goes back on.
            flags[i + 1] |= !any;
        }
    }
}
