/*
 * Lays out and draws the text anew on every draw. onDraw first picks a text size, then lines
 * splits the text into lines of runs, each a word with a bold flag, and onDraw measures each line
 * to place it by the alignment. The settings are plain fields read at draw time, so a setter takes
 * effect on the next draw.
 */
package app.ui;

import java.util.ArrayList;

import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.TextStyle;
import widgets.Widget;

/**
 * Text in a box: one line or wrapped at words, aligned both ways, in a fixed size or one that
 * fits the height and the width. Text between {@code <B>} and {@code </B>} is bold; a newline
 * starts a line.
 */
public class TextLabel extends Widget {
    private String text = "";
    private Color textColor = Colors.TEXT;
    private Align align = Align.LEFT, verticalAlign = Align.TOP;
    private boolean wrap, singleLine, autoSize, clipped, bold;
    private int textSize;

    public TextLabel(Widget parent) {
        super(parent);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(Color c) {
        textColor = c;
    }

    /** Breaks lines at words to fit the width. */
    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    /** Everything on one line, newlines included. */
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    /** The text size follows the height (one line fills it). */
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    /** Text past the bounds is cut off. */
    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /** Text size in pixels; 0 for the normal size. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setHorizontalAlignment(Align a) {
        align = a;
    }

    public void setVerticalAlignment(Align a) {
        verticalAlign = a;
    }

    /** Splits the text into lines of runs {text, bold} no wider than max (when wrapping). */
    private ArrayList<ArrayList<Object[]>> lines(TextStyle plain, TextStyle strong, int max) {
        ArrayList<ArrayList<Object[]>> lines = new ArrayList<ArrayList<Object[]>>();
        ArrayList<Object[]> line = new ArrayList<Object[]>();
        lines.add(line);
        int used = 0;
        boolean b = bold;
        // Single-line mode turns newlines into spaces here, so they neither split lines nor reach
        // drawText.
        String s = singleLine ? text.replace('\n', ' ') : text;
        // The lookahead and lookbehind split around each tag and newline while keeping them as
        // parts; for example, "a<B>b</B>\nc" gives a, <B>, b, </B>, newline and c.
        for (String part : s.split("(?=<B>|</B>|\n)|(?<=<B>|</B>|\n)")) {
            if (part.equals("<B>") || part.equals("</B>")) {
                // When the whole label is bold, bold stays on; otherwise <B> turns it on and </B>
                // turns it off.
                b = bold || part.equals("<B>");
                continue;
            }
            if (part.equals("\n")) {
                lines.add(line = new ArrayList<Object[]>());
                used = 0;
                continue;
            }
            // The split falls after each space, so words keep their trailing space and their
            // widths add up to the full line width.
            for (String word : part.split("(?<= )")) {
                int w = (b ? strong : plain).measureText(word);
                // A word starts a new line only when the line already has content and would
                // overflow. A word wider than max that stands alone on its line stays there, and
                // blank words never wrap.
                if (wrap && !singleLine && used > 0 && used + w > max && !word.isBlank()) {
                    lines.add(line = new ArrayList<Object[]>());
                    used = 0;
                }
                line.add(new Object[] {word, b});
                used += w;
            }
        }
        return lines;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        int pad = Math.max(2, Math.min(width, height) / 20);
        TextStyle plain = new TextStyle(), strong;
        plain.setColor(textColor);
        plain.setBold(bold);
        // An explicit size wins. Otherwise auto size takes three quarters of the inner height, at
        // least 8, so height 40 with pad 2 gives 27. Otherwise the device's normal size is used.
        plain.setSize(textSize > 0 ? textSize : autoSize ? Math.max(8, (height - 2 * pad) * 3 / 4)
                : Analytics.instance.getDevice().textSize(1));
        if (autoSize && textSize <= 0) {
            // The auto size also fits the widest line in the width.
            int widest = 1;
            // Tags are removed before measuring; in single-line mode \z matches only at the end,
            // so the whole text counts as one line.
            for (String line : text.replaceAll("</?B>", "").split(singleLine ? "\\z" : "\n"))
                widest = Math.max(widest, plain.measureText(line));
            plain.setSize(Math.max(8, Math.min(plain.getTextSize(), plain.getTextSize() * (width - 2 * pad) / widest)));
        }
        // strong is copied from plain after the size is final, so bold runs share the same size
        // and colour.
        strong = new TextStyle(plain);
        strong.setBold(true);
        ArrayList<ArrayList<Object[]>> lines = lines(plain, strong, width - 2 * pad);
        int lh = plain.getLineHeight(), y = top + pad;
        if (verticalAlign == Align.CENTER) {
            y = top + (height - lines.size() * lh) / 2;
        } else if (verticalAlign == Align.BOTTOM) {
            y = top + height - pad - lines.size() * lh;
        }
        if (clipped) {
            c.save();
            c.clipRect(left, top, width, height);
        }
        for (ArrayList<Object[]> line : lines) {
            // Each line is measured run by run, so the alignment uses the real mixed width of bold
            // and plain text.
            int w = 0;
            for (Object[] run : line) {
                w += ((Boolean) run[1] ? strong : plain).measureText((String) run[0]);
            }
            int x = align == Align.CENTER ? left + (width - w) / 2 : align == Align.RIGHT ? left + width - pad - w : left + pad;
            for (Object[] run : line) {
                TextStyle st = (Boolean) run[1] ? strong : plain;
                // Every run sits on the baseline at y plus the plain ascent, so bold and plain
                // runs line up.
                c.drawText((String) run[0], x, y + plain.getAscent(), st);
                x += st.measureText((String) run[0]);
            }
            y += lh;
        }
        if (clipped) {
            c.restore();
        }
    }
}
