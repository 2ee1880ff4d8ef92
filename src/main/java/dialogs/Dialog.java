/*
 * Draws a modal box and routes releases and back presses to its buttons, its checkbox and its
 * close mark. The setters only store text, labels and flags; nothing is measured until layout.
 * Every draw and every touch re-runs layout from the current size, so hit tests always use the
 * rectangles of the current size. press is the single exit: it dismisses the dialog through
 * AppHolder and only then tells the listener. confirm builds a three-button instance whose indices
 * map to DialogResult.
 */
package dialogs;

import java.util.ArrayList;

import app.game.view.AppHolder;
import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.Image;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import widgets.Widget;

/**
 * A box over the screen: an optional icon, a title and subtitle (titled dialogs), word-wrapped
 * text (a paragraph holding &lt;B&gt; is bold), a description, a body widget, a checkbox, and its
 * buttons stacked (vertical) or in one row. AppHolder shows it over the whole window; it takes
 * every touch and key while shown. A button closes the dialog, then tells the listener its index;
 * on a closeable dialog the close mark, back or a tap outside the box close it with -1, except
 * that a menu (the one AppHolder.openMenu shows) closes without a word: it tells only of an item
 * chosen. Buttons without a label are not shown.
 */
public class Dialog extends Widget {
    /**
     * For buttons that touch each other; any negative gap means the default of half a unit.
     */
    public static final int NO_GAP = 0;
    private static final Color SHADE = new Color(110, 0, 0, 0);

    /** Told the index of the pressed button, or -1 when a closeable dialog (not a menu) is closed. */
    public interface Listener {
        void onButton(int index);
    }

    /**
     * Protected so that subclasses can install their own listener after construction.
     */
    protected Listener listener;
    private final boolean vertical, titled;
    private final String[] labels;
    /**
     * Per-button flags, indexed like labels. A hidden button takes no space; a disabled one is
     * drawn grey and ignores touches.
     */
    private final boolean[] hidden, disabled;
    protected String title, subtitle, text, description, checkText;
    protected Widget body;
    private String iconPath;
    private Image icon;
    private boolean closeable, checked;
    /**
     * -1 means unset, and layout then uses unit / 2.
     */
    private int gap = -1;
    // Set by layout: the box, each button, the checkbox row and the close mark as {x, y, w, h},
    // and the text lines with their styles and tops.
    private final int[] box = new int[4], check = new int[4], close = new int[4];
    /**
     * One rectangle per button. Buttons that are not shown are zeroed, so in() never matches them.
     */
    private int[][] buttons;
    /**
     * bodyTop is absolute once layout ends. unit is the size step that every measure is derived
     * from.
     */
    private int bodyTop, unit;
    private final ArrayList<String> lines = new ArrayList<String>();
    private final ArrayList<TextStyle> styles = new ArrayList<TextStyle>();
    private final ArrayList<Integer> tops = new ArrayList<Integer>();

    public Dialog(Widget owner, int buttonCount, boolean vertical, boolean titled, Listener listener) {
        super(owner);
        this.vertical = vertical;
        this.titled = titled;
        this.listener = listener;
        labels = new String[buttonCount];
        hidden = new boolean[buttonCount];
        disabled = new boolean[buttonCount];
        buttons = new int[buttonCount][4];
    }

    /** A dialog of up to three buttons whose answer goes to l as YES, NO or CANCEL. */
    public static Dialog confirm(String title, String message, String yes, String no, String cancel,
            boolean closeable, final DialogListener l) {
        // Always three buttons. A null label is simply not shown, and the title line is used only
        // when a title is given.
        Dialog d = new Dialog(null, 3, false, title != null, new Listener() {
            @Override
            public void onButton(int index) {
                // Index 0 is YES and 1 is NO. Anything else, including the -1 of a close, is
                // CANCEL.
                l.onResult(index == 0 ? DialogResult.YES : index == 1 ? DialogResult.NO : DialogResult.CANCEL);
            }
        });
        d.title = title;
        d.text = message;
        d.labels[0] = yes;
        d.labels[1] = no;
        d.labels[2] = cancel;
        d.closeable = closeable;
        return d;
    }

    static String string(int id) {
        return Analytics.instance.getString(id);
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void setText(String s) {
        text = s;
    }

    public void setSubtitle(int id) {
        subtitle = string(id);
    }

    public void setDescription(int id) {
        description = string(id);
    }

    public void setCheckboxText(int id) {
        checkText = string(id);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIcon(String path) {
        iconPath = path;
        // Clears the cached image so that onDraw loads the new path.
        icon = null;
    }

    public void setCloseable(boolean c) {
        closeable = c;
    }

    public void setGap(int g) {
        gap = g;
    }

    public void setButton(int index, int labelId) {
        labels[index] = string(labelId);
    }

    public void setButtonLabel(int index, String label) {
        labels[index] = label;
    }

    public void setButtonVisible(int index, boolean v) {
        hidden[index] = !v;
    }

    public void setEnabled(int index, boolean e) {
        disabled[index] = !e;
    }

    private boolean shown(int i) {
        // A button counts only when it has a label and is not hidden. Layout, drawing and touch
        // all use this one test, so they agree.
        return !hidden[i] && labels[i] != null;
    }

    private static boolean in(int[] r, int x, int y) {
        // Half-open: the right and bottom edges are outside, so a zero-size rectangle holds no
        // point.
        return x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3];
    }

    private static void set(int[] r, int x, int y, int w, int h) {
        r[0] = x;
        r[1] = y;
        r[2] = w;
        r[3] = h;
    }

    private TextStyle style(int size, boolean bold, Align align) {
        TextStyle s = new TextStyle();
        s.setColor(Colors.TEXT);
        s.setSize(size);
        s.setBold(bold);
        s.setAlign(align);
        s.setVerticalAlign(Align.TOP);
        return s;
    }

    /** Word-wraps the paragraphs of s into the line lists; a paragraph with &lt;B&gt; is bold. */
    private void addText(String s, int size, int w) {
        if (s == null) {
            return;
        }
        // Each newline starts a paragraph with its own style object, which all of that paragraph's
        // lines share.
        for (String para : s.split("\n")) {
            // The style is chosen before the tags are stripped, so <B> anywhere in a paragraph
            // makes the whole paragraph bold.
            TextStyle st = style(size, para.contains("<B>"), Align.CENTER);
            String line = "";
            for (String word : para.replace("<B>", "").replace("</B>", "").split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                // Wraps when the candidate is wider than w, but never before the first word, so a
                // word wider than w gets a line of its own. If w fits "ab cd" but not "ab cd ef",
                // the words ab, cd, ef give the lines "ab cd" and "ef".
                if (!line.isEmpty() && st.measureText(next) > w) {
                    lines.add(line);
                    styles.add(st);
                    next = word;
                }
                line = next;
            }
            // The last line of each paragraph is added even when it is empty, so a blank paragraph
            // still takes a line's height.
            lines.add(line);
            styles.add(st);
        }
    }

    /** Places everything for the current size; draw and touch both use the result. */
    private void layout() {
        // unit is 1/28 of the smaller side, but at least 12; a 600x900 area gives 600 / 28 = 21.
        unit = Math.max(12, Math.min(width, height) / 28);
        // The box is 24 units wide, or the area less one unit on each side if that is narrower. cw
        // leaves one pad on each side. With unit 21 and width 600, bw = min(558, 504) = 504 and cw
        // = 462.
        int pad = unit, bw = Math.min(width - 2 * unit, unit * 24), cw = bw - 2 * pad;
        // bh is a button's height; g is the space between buttons.
        int bh = unit * 2, g = gap < 0 ? unit / 2 : gap;
        // Cleared on every call, because layout runs on every draw and every touch.
        lines.clear();
        styles.clear();
        if (titled) {
            addText(title, unit * 6 / 5, cw);
            if (title != null) {
                // The title text is added first, so styles index 0 is its style. Styles are shared
                // per paragraph, so this bolds the title's whole first paragraph.
                styles.get(0).setBold(true);
            }
            addText(subtitle, unit, cw);
        }
        addText(text, unit, cw);
        addText(description, unit * 5 / 6, cw);
        // Heights here are relative to the box top. An icon takes 3 units plus half a pad.
        int h = pad + (iconPath != null ? 3 * unit + pad / 2 : 0);
        tops.clear();
        // Each line's top is the running height taken before that line's own height is added.
        for (TextStyle st : styles) {
            tops.add(h);
            h += st.getLineHeight();
        }
        bodyTop = h + pad / 2;
        // A body widget gets a fixed height of 2 units.
        h = bodyTop + (body != null ? 2 * unit + pad / 2 : 0);
        // The checkbox row starts here and is one button height tall when there is checkbox text.
        int checkTop = h, n = 0;
        h += checkText != null ? bh : 0;
        for (int i = 0; i < labels.length; i++) {
            n += shown(i) ? 1 : 0;
        }
        int buttonsTop = h + pad / 2;
        // Vertical buttons stack n rows with n - 1 gaps; a single row takes one button height.
        // With unit 21, three vertical buttons and g 10, that is 3 * 42 + 2 * 10 = 146.
        h = buttonsTop + (n == 0 ? 0 : vertical ? n * bh + (n - 1) * g : bh) + pad;
        // The box is centred, but its top is pinned to the area's top when the box is taller than
        // the area.
        int x = left + (width - bw) / 2, y = top + Math.max(0, (height - h) / 2);
        set(box, x, y, bw, h);
        set(close, x + bw - 2 * unit, y, 2 * unit, 2 * unit);
        set(check, x + pad, y + checkTop, cw, bh);
        for (int i = 0; i < tops.size(); i++) {
            // Turns the line tops from box-relative into absolute positions.
            tops.set(i, y + tops.get(i));
        }
        // Buttons in a row share cw less the gaps equally, and integer division drops the
        // remainder. With cw 462, two buttons and g 10, each is (462 - 10) / 2 = 226 wide.
        int k = 0, w = n == 0 ? 0 : (cw - (n - 1) * g) / n;
        for (int i = 0; i < labels.length; i++) {
            if (!shown(i)) {
                set(buttons[i], 0, 0, 0, 0);
            } else if (vertical) {
                set(buttons[i], x + pad, y + buttonsTop + k++ * (bh + g), cw, bh);
            } else {
                set(buttons[i], x + pad + k++ * (w + g), y + buttonsTop, w, bh);
            }
        }
        // Made absolute last, after every relative offset above has been used.
        bodyTop += y;
    }

    @Override
    public void onDraw(Canvas c) {
        // Lays out first, so every rectangle below matches the current size.
        layout();
        c.fillRect(left, top, width, height, SHADE);
        c.fillRect(box[0], box[1], box[2], box[3], Colors.WHITE);
        int cx = box[0] + box[2] / 2;
        if (iconPath != null) {
            // Reloads only when nothing is cached or the unit has changed, so redraws at one size
            // reuse the image.
            if (icon == null || icon.getWidth() != 3 * unit) {
                icon = Analytics.instance.loadImage(iconPath, 3 * unit, 3 * unit);
            }
            c.drawImage(icon, cx - 3 * unit / 2, box[1] + unit);
        }
        for (int i = 0; i < lines.size(); i++) {
            c.drawText(lines.get(i), cx, tops.get(i), styles.get(i));
        }
        if (body != null) {
            // The body is placed and sized on every draw to follow the layout.
            body.setPosition(box[0] + unit, bodyTop);
            body.setSize(box[2] - 2 * unit, 2 * unit);
            body.paint(c);
        }
        // One style serves three uses in turn: the checkbox label is left-aligned, the button
        // labels are centred and white, and the close mark uses the outline colour. The order of
        // these setters matters.
        TextStyle st = style(unit, false, Align.LEFT);
        st.setVerticalAlign(Align.CENTER);
        if (checkText != null) {
            int s = unit, y = check[1] + (check[3] - s) / 2;
            c.fillRect(check[0], y, s, s, Colors.OUTLINE);
            // A square inset by 2 pixels shows the checked state.
            c.fillRect(check[0] + 2, y + 2, s - 4, s - 4, checked ? Colors.BLUE : Colors.WHITE);
            c.drawText(checkText, check[0] + s + unit / 2, check[1] + check[3] / 2, st);
        }
        st.setAlign(Align.CENTER);
        st.setColor(Colors.WHITE);
        for (int i = 0; i < labels.length; i++) {
            int[] b = buttons[i];
            if (shown(i)) {
                c.fillRect(b[0], b[1], b[2], b[3], disabled[i] ? Colors.GREY : Colors.BLUE);
                c.drawText(labels[i], b[0] + b[2] / 2, b[1] + b[3] / 2, st);
            }
        }
        if (closeable) {
            st.setColor(Colors.OUTLINE);
            c.drawText("X", close[0] + close[2] / 2, close[1] + close[3] / 2, st);
        }
    }

    @Override
    public void onTouch(TouchEvent e) {
        // Acts only on release, so a press can still be dragged away.
        if (!e.isRelease()) {
            return;
        }
        // Lays out again, because the size may have changed since the last draw.
        layout();
        int x = e.getX(), y = e.getY();
        for (int i = 0; i < labels.length; i++) {
            // A button fires only when both the start and the end of the touch lie inside it, so
            // sliding onto a button or off it does nothing.
            if (shown(i) && !disabled[i] && in(buttons[i], x, y) && in(buttons[i], e.getStartX(), e.getStartY())) {
                press(i);
                return;
            }
        }
        // The checkbox toggles without closing. Otherwise a closeable dialog closes on its mark or
        // on a release outside the box.
        if (checkText != null && in(check, x, y)) {
            checked = !checked;
        } else if (closeable && (in(close, x, y) || !in(box, x, y))) {
            press(-1);
        }
    }

    @Override
    public void onBack() {
        // A dialog that is not closeable ignores back.
        if (closeable) {
            press(-1);
        }
    }

    /** Closes the dialog, then reports the button; a menu's close is no choice and is not reported. */
    protected void press(int index) {
        // Dismissed first, so the dialog is already gone when the listener runs.
        AppHolder.instance.dismissDialog(this);
        // A -1 reaches the listener only when AppHolder does not treat this dialog as a menu; a
        // real index always does.
        if (listener != null && (index >= 0 || !AppHolder.instance.isMenu(this))) {
            listener.onButton(index);
        }
    }
}
