/*
 * Wraps one Graphics2D and turns style-driven calls into AWT calls, with antialiasing switched on
 * once at construction. Every styled call first copies the TextStyle's colour, stroke width and
 * font into the shared Graphics2D, so that state carries into raw getGraphics drawing until the
 * next styled call. save and restore keep a stack of clip and transform pairs and must be called
 * in matched, nested pairs.
 */
package input.touch;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;

/**
 * Drawing surface over a Graphics2D, in window pixels.
 */
public class Canvas {
    private final Graphics2D g;
    private final ArrayDeque<Object[]> saved = new ArrayDeque<Object[]>();

    public Canvas(Graphics2D g) {
        this.g = g;
        // These hints stay on the Graphics2D for every later call, including drawing done through
        // getGraphics.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public Graphics2D getGraphics() {
        return g;
    }

    /**
     * Overwrites colour, stroke and font on the shared Graphics2D; fillRect skips this and changes
     * only the colour.
     */
    private void apply(TextStyle p) {
        g.setColor(p.getColor().toAwt());
        g.setStroke(new BasicStroke(p.getWidth()));
        g.setFont(p.getFont());
    }

    public void fillRect(int x, int y, int w, int h, Color c) {
        g.setColor(c.toAwt());
        g.fillRect(x, y, w, h);
    }

    /** A rectangle filled or outlined as the style says. */
    public void drawRect(int x, int y, int w, int h, TextStyle p) {
        apply(p);
        if (p.getStyle() == PaintStyle.STROKE) {
            g.drawRect(x, y, w, h);
        } else {
            g.fillRect(x, y, w, h);
        }
    }

    public void drawRoundRect(int x, int y, int w, int h, int radius, TextStyle p) {
        apply(p);
        if (p.getStyle() == PaintStyle.STROKE) {
            // AWT takes the corner arcs as diameters, so a radius of 6 becomes 12 for both width
            // and height.
            g.drawRoundRect(x, y, w, h, radius * 2, radius * 2);
        } else {
            g.fillRoundRect(x, y, w, h, radius * 2, radius * 2);
        }
    }

    public void drawOval(int x, int y, int w, int h, TextStyle p) {
        apply(p);
        if (p.getStyle() == PaintStyle.STROKE) {
            g.drawOval(x, y, w, h);
        } else {
            g.fillOval(x, y, w, h);
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2, TextStyle p) {
        apply(p);
        g.drawLine(x1, y1, x2, y2);
    }

    /** Text placed by the style's alignments; a STROKE style outlines the letters. */
    public void drawText(String text, int x, int y, TextStyle p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        apply(p);
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(text);
        // Example: text 80 pixels wide drawn at x 100 starts at 60 when centred and at 20 when
        // right aligned; LEFT leaves x as given.
        if (p.getAlign() == Align.CENTER) {
            x -= w / 2;
        } else if (p.getAlign() == Align.RIGHT) {
            x -= w;
        }
        // Any other vertical alignment uses y as the baseline. CENTER lowers the baseline by half
        // of ascent minus descent, so ascent 14 and descent 4 add 5, putting the glyphs' middle
        // near y.
        if (p.getVerticalAlign() == Align.TOP) {
            y += fm.getAscent();
        } else if (p.getVerticalAlign() == Align.CENTER) {
            y += (fm.getAscent() - fm.getDescent()) / 2;
        }
        if (p.getStyle() == PaintStyle.STROKE) {
            Shape outline = p.getFont().createGlyphVector(g.getFontRenderContext(), text).getOutline(x, y);
            g.draw(outline);
        } else {
            g.drawString(text, x, y);
        }
    }

    public void drawImage(Image img, int x, int y) {
        if (img != null) {
            g.drawImage(img.getImage(), x, y, null);
        }
    }

    public void drawImage(Image img, int x, int y, int w, int h) {
        if (img != null) {
            g.drawImage(img.getImage(), x, y, w, h, null);
        }
    }

    public void drawSprite(Image img, int x, int y) {
        drawImage(img, x, y);
    }

    /** Keeps the clip and offset until the matching restore. */
    public void save() {
        saved.push(new Object[] {g.getClip(), g.getTransform()});
    }

    public void restore() {
        // Pops the latest save; a restore without a matching save makes ArrayDeque.pop throw
        // NoSuchElementException. The transform goes back before the clip because setClip reads
        // its shape in the current user space, the same space getClip used when it was saved.
        Object[] s = saved.pop();
        g.setTransform((AffineTransform) s[1]);
        g.setClip((Shape) s[0]);
    }

    public void clipRect(int x, int y, int w, int h) {
        // Intersects with the current clip, so nested clips only ever shrink until restore.
        g.clipRect(x, y, w, h);
    }

    public void translate(int dx, int dy) {
        g.translate(dx, dy);
    }
}
