/*
 * Keeps a window-pixel rectangle, a list of owned children, and the colours and flags that
 * painting and touch routing read. Children paint in list order, so later ones cover earlier ones.
 * onTouch scans the list backwards, so the topmost hit child receives the gesture and no other
 * child sees it. handleTouch instead reaches every visible child with no hit test. The parent
 * field and the children list are independent: a widget can be owned by one widget and added to
 * another, and only getContext follows the parent chain.
 */
package widgets;

import java.util.ArrayList;

import graphics.Painter;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.KeyCode;
import input.touch.KeyInput;
import input.touch.TouchContext;
import input.touch.TouchEvent;
import input.touch.TouchTarget;

/**
 * The widget base. Bounds are window pixels, and a widget draws at its own left and top. A widget
 * draws, refreshes and passes touches to the children added to it with addWidget; the parent
 * given to the constructor is only its owner. Hooks that callers name several ways are chained,
 * so whichever one a subclass overrides runs: paint, onDraw, paintContent (the children);
 * setSize, onSizeChanged, onResize; setStyle, setBackgroundColor, setBackground. A container
 * places a child with setHorizontalBounds and setVerticalBounds, which go on to setPosition and
 * setSize, so a child that forwards either pair (ProblemScreen, BaseBoard) gets its bounds.
 */
public class Widget implements TouchTarget {
    /**
     * The owner; it is never added to or removed from children here.
     */
    protected Widget parent;
    /**
     * List order is draw order, and the reverse of touch order.
     */
    protected final ArrayList<Widget> children = new ArrayList<Widget>();
    /**
     * Width or height may be zero or negative (for example setHorizontalBounds with r < l); paint
     * then draws nothing.
     */
    protected int left, top, width, height;
    /**
     * style is stored apart from background so the colour role can be read even if a subclass
     * handles the fill differently; frame is the outline colour.
     */
    protected Color background, style, frame;
    /**
     * touchable gates only the onTouch routing in the parent; visible gates painting, hit testing
     * and handleTouch.
     */
    protected boolean visible = true, enabled = true, touchable = true, focusable;
    private Painter painter;

    public Widget(Widget parent) {
        this.parent = parent;
    }

    public Widget getParentWidget() {
        return parent;
    }

    /** The screen the widget belongs to: the top of its owner chain (a screen answers itself). */
    public Widget getContext() {
        return parent == null ? this : parent.getContext();
    }

    public void addWidget(Widget child) {
        // A widget added twice is ignored, so it is not painted or refreshed twice; the check uses
        // equals.
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    public void removeWidget(Widget child) {
        children.remove(child);
    }

    // ---------------------------------------------------------------- bounds

    public void setPosition(int x, int y) {
        left = x;
        top = y;
    }

    /** Always reports the size through onSizeChanged, so a repeated size lays out again. */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        // Called even when the size did not change, so a subclass always gets to lay out again.
        onSizeChanged(w, h);
    }

    public void setHorizontalBounds(int l, int r) {
        // Keeps top and height. Example: setHorizontalBounds(10, 110) sets left 10 and width 100,
        // and onSizeChanged still fires with the old height.
        setPosition(l, top);
        setSize(r - l, height);
    }

    public void setVerticalBounds(int t, int b) {
        // Keeps left and width and sets height to b - t.
        setPosition(left, t);
        setSize(width, b - t);
    }

    public void onSizeChanged(int w, int h) {
        onResize(w, h);
    }

    public void onResize(int w, int h) {
    }

    public int getX() {
        return left;
    }

    public int getY() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getScreenX() {
        // Equal to left: bounds are already window pixels, so no parent offset is added.
        return left;
    }

    public int getScreenY() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Height of everything the widget shows; a scrolling parent scrolls over it. */
    public int getContentHeight() {
        return height;
    }

    public boolean contains(int x, int y) {
        // Half-open: with left 10 and width 100, x from 10 to 109 is inside and 110 is not.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    /** Whether the gesture began on this widget while it is shown. */
    public boolean hitTest(TouchEvent e) {
        // Uses the start point, so a gesture stays with the widget it began on even after it moves
        // outside.
        return visible && contains(e.getStartX(), e.getStartY());
    }

    // ---------------------------------------------------------------- state and style

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean e) {
        enabled = e;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTouchable(boolean t) {
        touchable = t;
    }

    public void setFocusable(boolean f) {
        focusable = f;
    }

    /** The widget's colour role (Styles, Anchors); it also fills the background. Null clears. */
    public void setStyle(Color c) {
        style = c;
        setBackgroundColor(c);
    }

    public void setBackgroundColor(Color c) {
        setBackground(c);
    }

    public void setBackground(Color c) {
        background = c;
    }

    /** A one-pixel outline in this colour; null for none. */
    public void setFrame(Color c) {
        frame = c;
    }

    /** Draws over the widget after its content and children; null for none. */
    public void setPainter(Painter p) {
        painter = p;
    }

    /** Brings the widget up to date with its data; by default its children. */
    public void refresh() {
        // The size is read on every pass, so a child added during the loop is also refreshed.
        for (int i = 0; i < children.size(); i++) {
            children.get(i).refresh();
        }
    }

    // ---------------------------------------------------------------- drawing

    /** Background, frame, content and children, then the painter; nothing while hidden or empty. */
    public void paint(Canvas c) {
        // A hidden or empty widget skips everything, including its children and its painter.
        if (!visible || width <= 0 || height <= 0) {
            return;
        }
        if (background != null) {
            c.fillRect(left, top, width, height, background);
        }
        if (frame != null) {
            // Four one-pixel strips (top, bottom, left, right) inside the bounds; the corners are
            // drawn twice. Because onDraw runs afterwards, children can cover the frame.
            c.fillRect(left, top, width, 1, frame);
            c.fillRect(left, top + height - 1, width, 1, frame);
            c.fillRect(left, top, 1, height, frame);
            c.fillRect(left + width - 1, top, 1, height, frame);
        }
        onDraw(c);
        if (painter != null) {
            // Last, so the painter's points sit above the children.
            painter.drawPoints(c);
        }
    }

    public void onDraw(Canvas c) {
        paintContent(c);
    }

    public void paintContent(Canvas c) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).paint(c);
        }
    }

    // ---------------------------------------------------------------- input

    /** Gives the gesture to the topmost touchable child it began on. */
    public void onTouch(TouchEvent e) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget w = children.get(i);
            // Only the first match receives the gesture; if no child matches, the gesture is
            // dropped with no fallback.
            if (w.touchable && w.hitTest(e)) {
                w.onTouch(e);
                return;
            }
        }
    }

    /** Every shown widget sees each gesture step here, before onTouch. */
    public void handleTouch(TouchContext tc) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).visible) {
                children.get(i).handleTouch(tc);
            }
        }
    }

    /** A key with a code goes to onKey; BACK that onKey leaves goes to onBack. */
    public void onKeyInput(KeyInput k) {
        // A key with a null code is ignored entirely. If onKey returns true, BACK is consumed and
        // onBack does not run.
        if (k.getCode() != null && !onKey(k.getCode()) && k.getCode() == KeyCode.BACK) {
            onBack();
        }
    }

    /** Returns true when the key was used. */
    public boolean onKey(KeyCode key) {
        return false;
    }

    public void onBack() {
    }
}
