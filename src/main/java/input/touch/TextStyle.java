/*
 * Mutable paint settings that Canvas reads on every draw call, plus a cached AWT Font built lazily
 * from size and bold. Only the setters that change size or weight drop the cache, and getFont
 * rebuilds it on next use. Measuring uses a shared FontRenderContext instead of a Graphics2D, so
 * widths are known before any drawing.
 */
package input.touch;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Paint for shapes and text: colour, fill or stroke, stroke width, text size, weight and
 * alignment. Text x is the left, centre or right of the text; text y its top, centre or
 * baseline (BOTTOM, the default).
 */
public class TextStyle {
    /**
     * Identity transform, antialiasing on and fractional metrics off, so measurements are in whole
     * unscaled pixels.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, false);

    private Color color = new Color(0, 0, 0);
    private PaintStyle style = PaintStyle.FILL;
    private Align align = Align.LEFT;
    private Align verticalAlign = Align.BOTTOM;
    private int strokeWidth = 1;
    private int size = 16;
    private boolean bold;
    private Font font;

    public TextStyle() {
    }

    /**
     * Copies every setting except the cached font, which the copy builds on its first getFont; the
     * immutable Color reference is shared.
     */
    public TextStyle(TextStyle other) {
        color = other.color;
        style = other.style;
        align = other.align;
        verticalAlign = other.verticalAlign;
        strokeWidth = other.strokeWidth;
        size = other.size;
        bold = other.bold;
    }

    public void setColor(Color c) {
        color = c;
    }

    public Color getColor() {
        return color;
    }

    public void setStyle(PaintStyle s) {
        style = s;
    }

    public PaintStyle getStyle() {
        return style;
    }

    public void setAlign(Align a) {
        align = a;
    }

    public void setAlignment(Align a) {
        setAlign(a);
    }

    public Align getAlign() {
        return align;
    }

    public void setVerticalAlign(Align a) {
        verticalAlign = a;
    }

    public Align getVerticalAlign() {
        return verticalAlign;
    }

    /** Stroke width, as setWidth. */
    public void setStrokeWidth(int w) {
        // Clamped to at least 1, so 0 or a negative width draws a one-pixel stroke.
        strokeWidth = Math.max(1, w);
    }

    public void setWidth(int w) {
        setStrokeWidth(w);
    }

    public int getWidth() {
        return strokeWidth;
    }

    /** Text size in pixels, as setTextSize. */
    public void setSize(int s) {
        // The cached font is cleared only on a change; sizes below 1 are clamped to 1.
        if (s != size) {
            size = Math.max(1, s);
            font = null;
        }
    }

    public void setTextSize(int s) {
        setSize(s);
    }

    public int getTextSize() {
        return size;
    }

    public void setBold(boolean b) {
        if (b != bold) {
            bold = b;
            font = null;
        }
    }

    public Font getFont() {
        if (font == null) {
            font = new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size);
        }
        return font;
    }

    /** Width in pixels of the text at this style's size. */
    public int measureText(String text) {
        // Rounded up so the result is never narrower than the drawn text; null and empty give 0.
        return text == null || text.isEmpty() ? 0 : (int) Math.ceil(getFont().getStringBounds(text, FRC).getWidth());
    }

    public int getAscent() {
        return (int) Math.ceil(getFont().getLineMetrics("Hg", FRC).getAscent());
    }

    public int getLineHeight() {
        return (int) Math.ceil(getFont().getLineMetrics("Hg", FRC).getHeight());
    }
}
