/*
 * Keeps an answer string and an array of KeyRecords, and works out tile state by scanning the
 * records' codes each time, so there is no tile array to keep in step. moves lists the placed,
 * unfixed records in placement order for undo, and every path that changes a record's code or
 * flags also updates moves. Hints, validation, reset and taps end in changed, which flushes the
 * handler, refreshes the context and reports the first solve. The height splits into 3/10 for
 * tiles, 1/2 for keys and the bottom 1/5 for buttons.
 */
package keyinput;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Random;

import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Image;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import widgets.Widget;

/**
 * The spelling board: the answer's tiles over its keys (the answer's letters and filler letters),
 * over the restart, undo and coins buttons. A tap on a key puts it on the first empty tile, a tap
 * on a tile puts its letter back. Each key's record keeps its state, so a saved board comes back
 * as it was: code is the tile it fills (-1 among the keys), ctrl marks a letter a hint placed
 * (fixed), shift a key removed as incorrect. The characters of KeyLetters stand on the tiles
 * without keys. The handler hears setRepeat(0 restart, 1 undo, 2 coins), flush whenever the keys
 * change and clearAll once the answer is spelled right; a letter placed, taken back, cleared or
 * given by a hint also refreshes the board's screen, so its hint menu follows the board
 * (ProblemScreen.refresh).
 */
public class LetterBoard extends Widget {
    private static Image coin;
    private String answer = "";
    private KeyRecord[] keys = new KeyRecord[0];
    private final ArrayList<KeyRecord> moves = new ArrayList<KeyRecord>();
    private final Random random = new Random();
    private KeyHandler handler;
    /**
     * reported makes clearAll fire at most once per answer, and once it is true, taps no longer
     * place or take back letters.
     */
    private boolean compact, active = true, reported;

    public LetterBoard(Widget parent) {
        super(parent);
    }

    public void setCompact(boolean c) {
        compact = c;
    }

    public void setKeyHandler(KeyHandler h) {
        handler = h;
    }

    /** A new answer; its keys follow with setKeys. */
    public void setAnswer(String a) {
        answer = a == null ? "" : a;
        // Old keys are dropped because their codes point into the previous answer.
        keys = new KeyRecord[0];
        moves.clear();
        active = true;
        reported = false;
    }

    /** A new list of the answer's letters that need keys, in order. */
    public ArrayList<Character> getAnswerLetters() {
        ArrayList<Character> list = new ArrayList<Character>();
        // Example: for the answer "NEW YORK" the list is N E W Y O R K; the space is in KeyLetters
        // and needs no key.
        for (int i = 0; i < answer.length(); i++)
            if (isTile(i))
                list.add(answer.charAt(i));
        return list;
    }

    public void setKeys(KeyRecord[] k) {
        keys = k;
        moves.clear();
        // Rebuilds moves from saved records: placed, unfixed ones become undoable, in array order
        // rather than their original placement order.
        for (KeyRecord r : keys)
            if (r.getCode() >= 0 && !r.isCtrlDown())
                moves.add(r);
        // A board restored already solved is marked reported, so restoring it does not fire
        // clearAll again.
        reported = isSolved();
    }

    private boolean isTile(int pos) {
        for (char c : KeyLetters.LETTERS)
            if (answer.charAt(pos) == c)
                return false;
        return true;
    }

    private static boolean same(char a, char b) {
        return Character.toUpperCase(a) == Character.toUpperCase(b);
    }

    private KeyRecord keyOn(int pos) {
        // Codes stay unique because place fills only an empty tile and reveal takes the tile's old
        // letter back first.
        for (KeyRecord r : keys)
            if (r.getCode() == pos)
                return r;
        return null;
    }

    private boolean isRight(int pos) {
        KeyRecord r = keyOn(pos);
        return r != null && same(r.getKey(), answer.charAt(pos));
    }

    private boolean isFixed(int pos) {
        KeyRecord r = keyOn(pos);
        return r != null && r.isCtrlDown();
    }

    /** Every tile holds a letter. */
    public boolean isComplete() {
        for (int i = 0; i < answer.length(); i++)
            if (isTile(i) && keyOn(i) == null)
                return false;
        // No keys never counts as complete, which also covers a fresh board before setKeys;
        // isSolved follows the same rule.
        return keys.length > 0;
    }

    /** Every tile holds its right letter. */
    public boolean isSolved() {
        for (int i = 0; i < answer.length(); i++)
            if (isTile(i) && !isRight(i))
                return false;
        return keys.length > 0;
    }

    private int firstTile() {
        for (int i = 0; i < answer.length(); i++)
            if (isTile(i))
                return i;
        return -1;
    }

    public boolean isFirstLetterShown() {
        int first = firstTile();
        return first < 0 || isFixed(first);
    }

    public boolean isAllLettersShown() {
        for (int i = 0; i < answer.length(); i++)
            if (isTile(i) && !isFixed(i))
                return false;
        return true;
    }

    /** Keys whose letters the answer has no room for: the fixed and the rightly placed are kept first. */
    private ArrayList<KeyRecord> incorrectKeys() {
        StringBuilder needed = new StringBuilder();
        for (int i = 0; i < answer.length(); i++)
            if (isTile(i))
                needed.append(Character.toUpperCase(answer.charAt(i)));
        ArrayList<KeyRecord> order = new ArrayList<KeyRecord>(), wrong = new ArrayList<KeyRecord>();
        // Fixed and rightly placed keys claim their letters first, so a leftover duplicate is
        // judged wrong rather than the placed one. Example: answer "ALL" with keys A, L, L, L
        // where the second sits on tile 1: the placed L claims first, A and the next L take the
        // rest, and the last L is wrong.
        for (KeyRecord r : keys)
            if (!r.isShiftDown() && (r.isCtrlDown() || r.getCode() >= 0 && isRight(r.getCode())))
                order.add(r);
        for (KeyRecord r : keys)
            if (!r.isShiftDown() && !order.contains(r))
                order.add(r);
        for (KeyRecord r : order) {
            int at = needed.indexOf(String.valueOf(Character.toUpperCase(r.getKey())));
            if (at >= 0)
                needed.deleteCharAt(at);
            else
                wrong.add(r);
        }
        return wrong;
    }

    public boolean isIncorrectRemoved() {
        return incorrectKeys().isEmpty();
    }

    /** Some placed letter is not fixed yet. */
    public boolean canValidate() {
        for (KeyRecord r : keys)
            if (r.getCode() >= 0 && !r.isCtrlDown())
                return true;
        return false;
    }

    private void changed() {
        // The handler is flushed before the screen refreshes and before a solve is reported.
        if (handler != null)
            handler.flush();
        getContext().refresh();
        checkSolved();
    }

    private void checkSolved() {
        if (!reported && isSolved()) {
            reported = true;
            if (handler != null)
                handler.clearAll();
        }
    }

    private void takeBack(KeyRecord r) {
        // The record must also leave moves, or a later undo would take back a key that is no
        // longer on a tile.
        r.setCode(-1);
        moves.remove(r);
    }

    /** Fixes the right letter on a tile, taking it from the keys or another tile. */
    private void reveal(int pos) {
        if (isFixed(pos))
            return;
        KeyRecord on = keyOn(pos), pick = null;
        // A right letter already on the tile is simply fixed in place.
        if (on != null && same(on.getKey(), answer.charAt(pos))) {
            pick = on;
        } else {
            // The first loose key with the letter wins. Until one turns up, a placed candidate
            // gives way to a loose key or to one sitting on a wrong tile.
            for (KeyRecord r : keys)
                if (!r.isShiftDown() && !r.isCtrlDown() && same(r.getKey(), answer.charAt(pos))
                        && (pick == null || pick.getCode() >= 0 && (r.getCode() < 0 || !isRight(r.getCode()))))
                    pick = r;
            if (pick == null)
                return;
            if (on != null)
                takeBack(on);
        }
        // Leaving moves means undo cannot take a fixed letter back; if pick sat on another tile,
        // that tile is now empty.
        moves.remove(pick);
        pick.setCode(pos);
        pick.setCtrlDown(true);
    }

    public void revealFirstLetter() {
        if (firstTile() >= 0)
            reveal(firstTile());
        changed();
    }

    public void revealRandomLetter() {
        ArrayList<Integer> open = new ArrayList<Integer>();
        for (int i = 0; i < answer.length(); i++)
            if (isTile(i) && !isFixed(i))
                open.add(i);
        if (!open.isEmpty())
            reveal(open.get(random.nextInt(open.size())));
        changed();
    }

    /** Removes count incorrect keys, or all of them for -1. */
    public void removeIncorrect(int count) {
        // count reaches 0 after the requested number, so count 2 with three wrong keys marks the
        // first two; starting from -1, count only goes further down, so every wrong key is
        // removed.
        for (KeyRecord r : incorrectKeys()) {
            if (count-- == 0)
                break;
            moves.remove(r);
            r.setShiftDown(true);
        }
        changed();
    }

    /** Fixes the placed letters that are right and puts the wrong ones back. */
    public void validate() {
        for (KeyRecord r : keys)
            if (r.getCode() >= 0 && !r.isCtrlDown()) {
                if (isRight(r.getCode())) {
                    moves.remove(r);
                    r.setCtrlDown(true);
                } else {
                    takeBack(r);
                }
            }
        changed();
    }

    /** Fixes every letter; with report the spelled answer counts, else it only shows. */
    public void revealAnswer(boolean report) {
        // Setting reported first makes checkSolved skip clearAll, so a shown answer does not count
        // as spelled.
        if (!report)
            reported = true;
        for (int i = 0; i < answer.length(); i++)
            if (isTile(i))
                reveal(i);
        changed();
    }

    public void activate() {
        active = true;
    }

    /** Puts back every letter that is not fixed. */
    public void reset() {
        for (KeyRecord r : keys)
            if (r.getCode() >= 0 && !r.isCtrlDown())
                takeBack(r);
        changed();
    }

    /** Puts back the letter placed last; false when there is none. */
    public boolean undo() {
        if (moves.isEmpty())
            return false;
        // The last entry of moves is the most recent placement; this path only flushes the handler
        // and does not go through changed.
        takeBack(moves.get(moves.size() - 1));
        if (handler != null)
            handler.flush();
        return true;
    }

    private void place(KeyRecord r) {
        // Fills the leftmost empty tile; on a full board no tile is found and the tap changes
        // nothing, with no flush or refresh.
        for (int i = 0; i < answer.length(); i++)
            if (isTile(i) && keyOn(i) == null) {
                r.setCode(i);
                moves.add(r);
                changed();
                return;
            }
    }

    // ---------------------------------------------------------------- layout

    /** Rows of the tiles (wrapping long answers), of the keys, and the button row's top. */
    private int tileRows() {
        // Answers longer than 12 characters, separators included, wrap to two rows.
        return answer.length() > 12 ? 2 : 1;
    }

    private int gap() {
        return compact ? 2 : 4;
    }

    /** Cell i of n cells in rows, inside the band from y0, height h, no larger than max: {x, y, size}. */
    private int[] cell(int i, int n, int rows, int y0, int h, int max) {
        // perRow is n divided by rows, rounded up. size is the largest square that fits both the
        // width and the band, capped at max and at least 1. Example: width 400, 8 cells in one
        // row, gap 4, h 90: 396 / 8 - 4 is 45 and 90 - 4 is 86, so the size is 45.
        int perRow = Math.max(1, (n + rows - 1) / rows), g = gap();
        int size = Math.max(1, Math.min(max, Math.min((width - g) / perRow - g, h / rows - g)));
        int row = i / perRow, inRow = Math.min(perRow, n - row * perRow), col = i % perRow;
        int x = left + (width - inRow * (size + g) + g) / 2 + col * (size + g);
        int y = y0 + (h - rows * (size + g) + g) / 2 + row * (size + g);
        return new int[] {x, y, size};
    }

    private int[] tileCell(int pos) {
        // Tiles are at most 5/4 of a key's size, so the tile size depends on the key layout.
        return cell(pos, answer.length(), tileRows(), top, height * 3 / 10, keyCell(0)[2] * 5 / 4);
    }

    private int[] keyCell(int i) {
        return cell(i, keys.length, 2, top + height * 3 / 10, height / 2, width);
    }

    private int[] buttonCell(int i) {
        int bh = height / 5 - 2 * gap(), bw = Math.min(width / 3 - 2 * gap(), bh * 2);
        return new int[] {left + width * i / 3 + (width / 3 - bw) / 2, top + height * 4 / 5 + gap(), bw, bh};
    }

    private static boolean in(int x, int y, int cx, int cy, int w, int h) {
        return x >= cx && x < cx + w && y >= cy && y < cy + h;
    }

    // ---------------------------------------------------------------- drawing and input

    private void drawLetter(Canvas c, int[] at, char ch, input.touch.Color fill, TextStyle st) {
        c.fillRect(at[0], at[1], at[2], at[2], fill);
        c.fillRect(at[0], at[1] + at[2] - 2, at[2], 2, Colors.OUTLINE);
        st.setSize(Math.max(8, at[2] * 3 / 5));
        c.drawText(String.valueOf(Character.toUpperCase(ch)), at[0] + at[2] / 2, at[1] + at[2] / 2, st);
    }

    @Override
    public void onDraw(Canvas c) {
        TextStyle st = new TextStyle();
        st.setAlign(Align.CENTER);
        st.setVerticalAlign(Align.CENTER);
        st.setBold(true);
        st.setColor(Colors.TEXT);
        // A solved board shows every tile in the correct colour, and a full but unsolved one every
        // tile in the wrong colour; otherwise fixed and placed letters get different colours.
        boolean done = isComplete(), right = isSolved();
        for (int i = 0; i < answer.length(); i++) {
            int[] at = tileCell(i);
            KeyRecord r = keyOn(i);
            if (!isTile(i)) {
                if (answer.charAt(i) != ' ')
                    c.drawText(String.valueOf(answer.charAt(i)), at[0] + at[2] / 2, at[1] + at[2] / 2, st);
            } else if (r == null)
                drawLetter(c, at, ' ', Colors.WHITE, st);
            else
                drawLetter(c, at, r.getKey(), right ? resources.Styles.CORRECT : done ? resources.Styles.WRONG
                        : r.isCtrlDown() ? Colors.ICE : Colors.CREAM, st);
        }
        // Only loose, unremoved keys are drawn; each key keeps its own slot, so a placed key
        // leaves a gap among the keys.
        for (int i = 0; i < keys.length; i++)
            if (keys[i].getCode() < 0 && !keys[i].isShiftDown())
                drawLetter(c, keyCell(i), keys[i].getKey(), Colors.CREAM, st);
        Graphics2D g = c.getGraphics();
        for (int i = 0; i < 3; i++) {
            int[] b = buttonCell(i);
            c.fillRect(b[0], b[1], b[2], b[3], Colors.WHITE);
            g.setColor(Colors.OUTLINE.toAwt());
            int s = b[3] / 3, cx = b[0] + b[2] / 2, cy = b[1] + b[3] / 2;
            g.setStroke(new BasicStroke(Math.max(2, s / 4)));
            if (i == 0) {
                // Restart icon: a three-quarter circle with an arrowhead at its top end.
                g.drawArc(cx - s, cy - s, 2 * s, 2 * s, 90, 270);
                g.fillPolygon(new int[] {cx, cx + s / 2 + 1, cx}, new int[] {cy - s - s / 2, cy - s, cy - s / 2}, 3);
            } else if (i == 1) {
                g.drawLine(cx - s, cy, cx + s, cy);
                g.fillPolygon(new int[] {cx - s - 2, cx - s / 3, cx - s / 3}, new int[] {cy, cy - s / 2 - 2, cy + s / 2 + 2}, 3);
            } else {
                if (coin == null)
                    coin = Analytics.instance.loadImage("shop/coin.png", 64, 64);
                c.drawImage(coin, cx - s, cy - s, 2 * s, 2 * s);
                st.setSize(s * 2);
                c.drawText("+", cx, cy, st);
            }
        }
    }

    @Override
    public void onTouch(TouchEvent e) {
        if (!e.isTap())
            return;
        int x = e.getStartX(), y = e.getStartY();
        // Buttons are checked first and still work when the board is solved or shown.
        for (int i = 0; i < 3; i++) {
            int[] b = buttonCell(i);
            if (in(x, y, b[0], b[1], b[2], b[3])) {
                if (handler != null)
                    handler.setRepeat(i);
                return;
            }
        }
        if (!active || reported)
            return;
        for (int i = 0; i < keys.length; i++) {
            int[] at = keyCell(i);
            if (keys[i].getCode() < 0 && !keys[i].isShiftDown() && in(x, y, at[0], at[1], at[2], at[2])) {
                place(keys[i]);
                return;
            }
        }
        for (int i = 0; i < answer.length(); i++) {
            int[] at = tileCell(i);
            KeyRecord r = keyOn(i);
            // Fixed letters cannot be tapped back.
            if (r != null && !r.isCtrlDown() && in(x, y, at[0], at[1], at[2], at[2])) {
                takeBack(r);
                changed();
                return;
            }
        }
    }
}
