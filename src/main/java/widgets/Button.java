/*
 * Draws its own face, icon, text, badge and marker in that order, then whatever Widget draws, and
 * turns touch events into clicks. The face colour comes from setBackground or, when none was set,
 * from the player's chosen button colour. A colour whose ARGB is 0, such as PLAIN, draws no face.
 * The icon image is cached by path and side, so resizing or swapping to the disabled icon reloads
 * it. click runs the ClickListener first, then the ActionListener.
 */
package widgets;

import app.ui.ClickListener;
import core.Analytics;
import core.Colors;
import game.Environment;
import game.PlayerSettings;
import game.PreferenceKeys;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.Image;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import resources.Styles;

/**
 * The button: a face in its style colour with a text, an icon or both (the text under the icon, or
 * on it), a value badge and a wrong marker. A release over an enabled button clicks it: its click
 * listener gets the button and its action runs.
 */
public class Button extends Widget {
    /** A style with no face: only the icon or text shows. */
    public static final Color PLAIN = new Color(0);
    /**
     * The band drawn under text placed on an icon.
     */
    private static final Color BAND = new Color(150, 0, 0, 0);

    private String text;
    private String icon, disabledIcon;
    private Image iconImage;
    /**
     * Path and side of the image last loaded; the icon is loaded again when either of them
     * differs.
     */
    private String loadedIcon;
    private int loadedSide;
    private ClickListener listener;
    private ActionListener action;
    private Color face, textColor = Colors.TEXT;
    private boolean compact, round, rounded, pressed, textOnIcon;
    /**
     * MIN_VALUE means no badge is drawn.
     */
    private int value = Integer.MIN_VALUE;
    private final Marker marker = new Marker();

    /** A cross drawn in the corner of a button, e.g. over a wrong choice. */
    public static class Marker {
        private boolean shown;

        public void setShown(boolean shown) {
            this.shown = shown;
        }
    }

    public Button(Widget parent) {
        super(parent);
    }

    public Button(Widget parent, int labelId, ClickListener listener) {
        super(parent);
        text = Analytics.instance.getString(labelId);
        this.listener = listener;
    }

    /** An icon button; disabledIcon (or null) shows while it is disabled. */
    public Button(Widget parent, String icon, String disabledIcon) {
        super(parent);
        this.icon = icon;
        this.disabledIcon = disabledIcon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setAction(ActionListener action) {
        this.action = action;
    }

    public void setTextColor(Color c) {
        textColor = c;
    }

    public Color getTextColor() {
        return textColor;
    }

    /** Smaller text, for buttons in a row of several. */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /** An oval face instead of a rectangle. */
    public void setRound(boolean round) {
        this.round = round;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    /** The text in white on a dark band over the icon, which then fills the face: a word on a plain shape. */
    public void setTextOnIcon(boolean on) {
        textOnIcon = on;
    }

    /** A number shown in a badge at the top right. */
    public void setValue(int value) {
        this.value = value;
    }

    public Marker getMarker() {
        return marker;
    }

    /** The style colour is the face; the face is drawn by the button itself. */
    @Override
    public void setBackground(Color c) {
        // The colour is kept here and not passed to Widget, so only the button's own face painting
        // uses it.
        face = c;
    }

    public void click() {
        if (listener != null) {
            listener.onClick(this);
        }
        if (action != null) {
            action.onAction(new ActionEvent(this));
        }
    }

    @Override
    public void onTouch(TouchEvent e) {
        boolean inside = contains(e.getX(), e.getY());
        // A hidden or disabled button ignores every touch and loses its pressed look.
        if (!enabled || !visible) {
            pressed = false;
        } else if (e.isPress() || e.isMove()) {
            // Dragging off the button drops the pressed look, and a release outside it does not
            // click.
            pressed = inside;
        } else if (e.isRelease()) {
            pressed = false;
            if (inside) {
                click();
            }
        }
    }

    /**
     * The face of a button with no style of its own: the button colour chosen in the options
     * (preferences.buttonColor, Green until one is chosen), one of the settings' colours.
     */
    private static Color chosenColour() {
        PlayerSettings settings = Analytics.instance.getSettings();
        String name = Environment.getInstance().getPreferences().getString(PreferenceKeys.globalPrefix + "preferences.buttonColor", "Green");
        for (int i = 0; settings != null && i < settings.colourNames.length; i++) {
            if (settings.colourNames[i].equalsIgnoreCase(name)) {
                return settings.colours[i];
            }
        }
        // With no settings or no matching colour name, the face is Styles.DEFAULT.
        return Styles.DEFAULT;
    }

    @Override
    public void onDraw(Canvas c) {
        Color f = face != null ? face : chosenColour();
        if (f.getArgb() != 0) {
            TextStyle p = new TextStyle();
            // Example: a red channel of 200 draws as 160 while pressed; a disabled face keeps its
            // colour at half the alpha.
            int a = f.getArgb(), k = pressed ? 4 : 5;
            // Pressed darkens the face to 4/5, disabled fades it to half.
            p.setColor(new Color(enabled ? a >>> 24 : (a >>> 24) / 2, (a >> 16 & 255) * k / 5,
                    (a >> 8 & 255) * k / 5, (a & 255) * k / 5));
            if (round) {
                c.drawOval(left, top, width - 1, height - 1, p);
            } else {
                c.drawRoundRect(left, top, width - 1, height - 1, rounded ? height / 4 : 2, p);
            }
        }
        String path = !enabled && disabledIcon != null ? disabledIcon : icon;
        // on means the text sits on the icon; under means the text is below the icon. With only a
        // text or only an icon, neither is set.
        boolean on = textOnIcon && text != null && path != null, under = text != null && path != null && !on;
        // Example: 60 wide and 50 high with text under the icon gives min(60, 30) * 4 / 5 = a
        // 24-pixel icon.
        int side = Math.min(width, under ? height * 3 / 5 : height) * 4 / 5;
        if (path != null && (!path.equals(loadedIcon) || loadedSide != side)) {
            iconImage = side > 0 ? Image.load(path, side, side) : null;
            loadedIcon = path;
            loadedSide = side;
        }
        // With text under it, the icon starts a tenth of the height down; otherwise it is centred
        // vertically.
        int iconY = top + (under ? height / 10 : (height - side) / 2);
        if (on) {
            c.drawImage(iconImage, left + width / 20, iconY, width - width / 10, side);
        } else if (path != null) {
            c.drawImage(iconImage, left + (width - side) / 2, iconY);
        }
        TextStyle t = new TextStyle();
        int rgb = f.getArgb();
        // The plain text is white on a dark chosen colour.
        boolean dark = face == null && (rgb >> 16 & 255) * 299 + (rgb >> 8 & 255) * 587 + (rgb & 255) * 114 < 128000;
        t.setColor(!enabled ? Colors.GREY : on || dark && textColor == Colors.TEXT ? Colors.WHITE : textColor);
        t.setBold(on);
        t.setAlign(Align.CENTER);
        t.setVerticalAlign(Align.CENTER);
        if (text != null) {
            // Example: height 50 with no icon gives min(20, 50) = 20, or 16 when compact; the size
            // never goes below 8.
            int size = Math.max(8, Math.min(height * (under ? 1 : 2) / 5, compact ? height / 3 : height));
            t.setSize(size);
            // Long labels shrink to the width.
            while (size > 8 && t.measureText(text) > width - 4) {
                t.setSize(--size);
            }
            c.save();
            c.clipRect(left, top, width, height);
            if (on) {
                // A dark band under the word keeps it readable on any shape and the face around it.
                int w = t.measureText(text) + 4, h = t.getLineHeight();
                c.fillRect(left + (width - w) / 2, top + (height - h) / 2, w, h, BAND);
            }
            // Text under the icon is centred in the space between the icon's bottom and the
            // button's bottom.
            c.drawText(text, left + width / 2, under ? iconY + side + (top + height - iconY - side) / 2
                    : top + height / 2, t);
            c.restore();
        }
        // r is the radius of the badge and the size of the marker, at least 6 pixels.
        int r = Math.max(6, height / 4);
        if (value != Integer.MIN_VALUE) {
            TextStyle b = new TextStyle();
            b.setColor(Colors.WRONG);
            c.drawOval(left + width - 2 * r, top, 2 * r, 2 * r, b);
            t.setColor(Colors.WHITE);
            t.setSize(r);
            // The badge number reuses the label style, recoloured white, at size r, centred in the
            // circle.
            c.drawText(String.valueOf(value), left + width - r, top + r, t);
        }
        if (marker.shown) {
            TextStyle m = new TextStyle();
            m.setColor(Colors.WRONG);
            m.setWidth(Math.max(2, r / 3));
            // Two crossing lines form an X of side r, inset 4 pixels from the top right corner.
            c.drawLine(left + width - r - 4, top + 4, left + width - 4, top + r + 4, m);
            c.drawLine(left + width - 4, top + 4, left + width - r - 4, top + r + 4, m);
        }
        super.onDraw(c);
    }
}
