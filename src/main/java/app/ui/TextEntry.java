/*
 * Keeps the typed text in a StringBuilder, with a flag set by onAttach and cleared by onDetach. A
 * tap asks the shared KeyFocus to make this field its target, and the typed chars arrive through
 * typeChar and deleteChar. The flag picks the frame colour and decides whether the caret is drawn.
 */
package app.ui;

import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import keyinput.KeyFocus;
import keyinput.KeyTarget;
import widgets.Widget;

/**
 * A one-line text field. A tap makes it the target of its KeyFocus, which then hands it the typed
 * characters; it shows a caret while it is the target.
 */
public class TextEntry extends Widget implements KeyTarget {
    private final KeyFocus focus;
    private final StringBuilder text = new StringBuilder();
    private boolean attached;

    public TextEntry(Widget parent, KeyFocus focus) {
        super(parent);
        this.focus = focus;
    }

    public String getText() {
        return text.toString();
    }

    public void setText(String s) {
        text.setLength(0);
        if (s != null) {
            text.append(s);
        }
    }

    @Override
    public void typeChar(char c) {
        // Chars below space, such as newline or backspace, are dropped, so the field stays one
        // line.
        if (c >= ' ') {
            text.append(c);
        }
    }

    @Override
    public void deleteChar() {
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
    }

    @Override
    public void onAttach() {
        attached = true;
    }

    @Override
    public void onDetach() {
        attached = false;
    }

    @Override
    public void dismiss() {
        // The focus is reset only when this field holds it, so dismissing one field leaves another
        // field's focus alone.
        if (focus.getTarget() == this) {
            focus.reset();
        }
    }

    @Override
    public void onTouch(TouchEvent e) {
        if (e.isTap() && enabled) {
            focus.requestTarget(this);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        // Padding is a sixth of the height, at least 3 px; a 30 px field gets 5.
        int pad = Math.max(3, height / 6);
        c.fillRect(left, top, width, height, attached ? Colors.OUTLINE : Colors.GREY);
        c.fillRect(left + 1, top + 1, width - 2, height - 2, Colors.WHITE);
        TextStyle t = new TextStyle();
        t.setColor(Colors.TEXT);
        t.setSize(Math.min(height - 2 * pad, Analytics.instance.getDevice().textSize(2)));
        t.setVerticalAlign(Align.CENTER);
        String s = getText();
        // The end of a long text stays in view.
        int w = t.measureText(s), x = left + pad + Math.min(0, width - 2 * pad - w);
        // x moves left by the overflow: width 100, pad 5 and text 120 wide give x = left + 5 - 30,
        // and the clip below hides whatever falls before the border.
        c.save();
        c.clipRect(left + 1, top + 1, width - 2, height - 2);
        c.drawText(s, x, top + height / 2, t);
        // The caret is a 2 px bar just past the end of the text, drawn only while attached.
        if (attached) {
            c.fillRect(x + w + 1, top + pad, 2, height - 2 * pad, Colors.TEXT);
        }
        c.restore();
    }
}
