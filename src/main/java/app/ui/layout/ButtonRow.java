/*
 * Lays out an array of buttons in place, which layout runs again after each setting changes.
 * Buttons are added as children once, in setButtons, and place counts the visible ones to size
 * equal slots and centre them. setBordered and setTheme restyle only the buttons already present.
 */
package app.ui.layout;

import core.Analytics;
import core.Colors;
import layout.LinearPanel;
import widgets.Button;
import widgets.Theme;
import widgets.Widget;

/**
 * Buttons side by side in equal slots. The shown buttons share the width, or with uniform set
 * keep the slot of a full row (one per button, or the column count), centred as a group.
 */
public class ButtonRow extends LinearPanel {
    protected Button[] buttons;
    private boolean uniform, fixedHeight;
    private int columns;

    public ButtonRow(Widget parent, Button[] buttons) {
        super(parent, false);
        setButtons(buttons);
    }

    /** A row of count new buttons. */
    public ButtonRow(Widget parent, int count) {
        super(parent, false);
        Button[] b = new Button[count];
        for (int i = 0; i < count; i++) {
            b[i] = new Button(this);
        }
        setButtons(b);
    }

    /**
     * place returns early while buttons is null, which it stays until this runs.
     */
    protected void setButtons(Button[] buttons) {
        this.buttons = buttons;
        for (Button b : buttons) {
            addWidget(b);
        }
        layout();
    }

    public Button[] getButtons() {
        return buttons;
    }

    public void setUniform(boolean uniform) {
        this.uniform = uniform;
        layout();
    }

    public void setColumnCount(int columns) {
        this.columns = columns;
        layout();
    }

    /** Buttons one control row high, centred in a taller row. */
    public void setFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
        layout();
    }

    public void setBordered(boolean bordered) {
        for (Button b : buttons) {
            b.setFrame(bordered ? Colors.OUTLINE : null);
        }
    }

    public void setTheme(Theme theme) {
        for (Button b : buttons) {
            b.setRounded(theme == Theme.MODERN);
        }
    }

    @Override
    protected void place() {
        if (buttons == null) {
            return;
        }
        int n = 0;
        for (Button b : buttons) {
            n += b.isVisible() ? 1 : 0;
        }
        // The slot count is the column count if set. Otherwise it is every button when uniform, so
        // hidden buttons keep their width, or else only the visible buttons.
        int slots = columns > 0 ? columns : uniform ? buttons.length : n;
        if (n == 0 || slots == 0) {
            return;
        }
        // Fixed height caps the buttons at one device unit; otherwise they fill the height inside
        // the padding.
        int h = fixedHeight ? Math.min(height, Analytics.instance.getDevice().unit()) : height - 2 * padding;
        // Each slot's width is what remains after padding and gaps: width 320, padding 10, gap 10
        // and three slots give (320 - 20 - 20) / 3 = 93.
        int w = Math.max(0, (width - 2 * padding - gap * (slots - 1)) / slots);
        // Only the visible buttons are centred, so with fewer buttons than slots the group sits in
        // the middle, with space on both sides.
        int x = left + (width - n * w - gap * (n - 1)) / 2, y = top + (height - h) / 2;
        for (Button b : buttons) {
            if (b.isVisible()) {
                b.setPosition(x, y);
                b.setSize(w, h);
                x += w + gap;
            }
        }
    }
}
