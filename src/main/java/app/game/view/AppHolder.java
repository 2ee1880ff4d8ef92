/*
 * Owns the single app-wide state of screens, dialogs and input. showScreen and back move through a
 * history stack, and dialogs is a stack whose last entry is drawn on top and gets every touch and
 * key. paint draws the screen, then the dialogs, then the toast. Window size changes go through
 * setWindowSize, which resizes the screen and the full-window dialogs through relayout. Every
 * state change ends in repaint, which calls the window's repainter when one is set.
 */
package app.game.view;

import java.util.ArrayList;

import app.catalog.ListView;
import core.Analytics;
import dialogs.Dialog;
import dialogs.DialogListener;
import input.CharListener;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.KeyInput;
import input.touch.TextStyle;
import input.touch.TouchContext;
import input.touch.TouchEvent;
import resources.LanguageIds;
import widgets.Widget;

/**
 * The app shell: the shown screen and the way back to earlier ones, dialogs over the screen,
 * messages and toasts, the typed-character input, and the window size every screen fills. The
 * window (AppWindow) paints through paint and feeds touches, keys and characters in; without a
 * window the same calls work on an offscreen image.
 */
public class AppHolder {
    /**
     * The one shared instance, reached everywhere as AppHolder.instance.
     */
    public static AppHolder instance = new AppHolder();

    /**
     * Only setHomeScreen sets home; showScreen never changes it.
     */
    private PurchaseTable current, home;
    /**
     * The screens back returns to, most recent last; current is never in this list.
     */
    private final ArrayList<PurchaseTable> history = new ArrayList<PurchaseTable>();
    /**
     * The last entry is the top one: it gets input and is painted last. Overlays are kept in this
     * list too.
     */
    private final ArrayList<Widget> dialogs = new ArrayList<Widget>();
    /**
     * Marks which entries of dialogs keep their own size in relayout; an entry stays marked after
     * it is dismissed.
     */
    private final java.util.HashSet<Widget> overlays = new java.util.HashSet<Widget>();
    private Widget depletionPanel;
    private Widget menu;
    /**
     * Kept apart from dialogs, so a toast is painted but never gets touches or keys.
     */
    private Notice toast;
    private javax.swing.Timer toastTimer;
    private final CharInput charInput = new CharInput();
    private ListView dataManager;
    private Runnable repainter;
    private boolean active = true;
    /**
     * Starts at the device size until setWindowSize is called.
     */
    private int width = Analytics.instance.getDevice().width, height = Analytics.instance.getDevice().height;

    /** The typed characters; KeyFocus listens here. */
    public static class CharInput {
        private final ArrayList<CharListener> listeners = new ArrayList<CharListener>();

        public void addListener(CharListener l) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }

        public void type(char ch) {
            // Iterates over a copy, so a listener may add another listener while a character is
            // being delivered.
            for (CharListener l : new ArrayList<CharListener>(listeners)) {
                l.onChar(ch);
            }
        }
    }

    // ---------------------------------------------------------------- screens

    /**
     * Shows the screen over the whole window. A screen already on the way back is returned to,
     * dropping what was shown after it; any other screen is shown on top of the current one.
     */
    public void showScreen(PurchaseTable screen) {
        if (screen == null) {
            return;
        }
        if (screen != current) {
            // Example: with history [A, B] and C shown, showScreen(A) finds A at 0, empties
            // history and hides C with true; showScreen(D) instead pushes C, giving [A, B, C], and
            // hides C with false.
            int i = history.indexOf(screen);
            if (i >= 0) {
                while (history.size() > i) {
                    history.remove(history.size() - 1);
                }
            } else if (current != null) {
                history.add(current);
            }
            if (current != null) {
                current.hide(i >= 0);
            }
            current = screen;
            screen.show();
        }
        // Runs even when the screen was already current, so calling this again lays it out again.
        relayout();
    }

    /** Returns to the screen shown before the current one; false when there is none. */
    public boolean back() {
        if (history.isEmpty()) {
            return false;
        }
        // showScreen finds this screen at the end of history and pops it: history [A, B] with C
        // shown ends as [A] with B shown.
        showScreen(history.get(history.size() - 1));
        return true;
    }

    public PurchaseTable getCurrentScreen() {
        return current;
    }

    /** The screen back would return to, or null. */
    public PurchaseTable getPreviousScreen() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    /** The game's own view, set by the quiz host; it holds the game and its balance display. */
    public void setHomeScreen(PurchaseTable screen) {
        home = screen;
    }

    public PurchaseTable getHomeScreen() {
        return home;
    }

    // ---------------------------------------------------------------- dialogs and menus

    /** Shows a dialog over the screen; it fills the window and takes all touches and keys. */
    public void showDialog(Widget dialog) {
        // Removing first moves a dialog that is already shown to the top, instead of listing it
        // twice.
        dialogs.remove(dialog);
        dialogs.add(dialog);
        dialog.setPosition(0, 0);
        dialog.setSize(width, height);
        repaint();
    }

    public void dismissDialog(Widget dialog) {
        // Repaints only when the dialog was actually shown.
        if (dialogs.remove(dialog)) {
            repaint();
        }
    }

    /** Closes every dialog and menu. */
    public void dismissPopups() {
        // Overlays are in this list too, so they close as well.
        dialogs.clear();
        repaint();
    }

    /** Shows w over the screen like a dialog, but at x, y and its own size (a game's board). */
    public void showOverlay(Widget w, int x, int y) {
        overlays.add(w);
        dialogs.remove(w);
        dialogs.add(w);
        // Only the position is set: the overlay keeps its own size, and relayout leaves that size
        // alone.
        w.setPosition(x, y);
        repaint();
    }

    /** The panel shown when the coins run out. */
    public Widget getDepletionPanel() {
        if (depletionPanel == null) {
            // Built on first use and reused after that.
            depletionPanel = new dialog.DepletionPanel();
        }
        return depletionPanel;
    }

    /** The coin shop over the current screen. */
    public void openShop() {
        // Passes current as it is, which is null before any screen has been shown.
        panels.ShopPanel.show(current);
    }

    public boolean isDialogShowing() {
        return !dialogs.isEmpty();
    }

    public Widget getVisibleDialog() {
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /** Makes the menu the one openMenu shows; a menu already open redraws with its new state. */
    public void refreshMenu(Widget m) {
        menu = m;
        repaint();
    }

    public boolean isMenu(Widget w) {
        return w != null && w == menu;
    }

    /** Opens the menu over the screen it belongs to (its owner's screen), and over no other. */
    public void openMenu() {
        // A menu whose context is another screen is not shown; refreshMenu on its own never shows
        // a menu.
        if (menu != null && menu.getContext() == current) {
            showDialog(menu);
        }
    }

    // ---------------------------------------------------------------- messages

    /** A message box over the screen; a tap or back closes it. */
    public void showNotice(String text) {
        showDialog(new Notice(text, true));
    }

    public void showMessage(int textId) {
        showNotice(Analytics.instance.getString(textId));
    }

    /** A yes/no question; the answer goes to the listener once the dialog has closed. */
    public void showConfirm(String message, DialogListener l) {
        showConfirm(message, Analytics.instance.getString(LanguageIds.YES_LABEL),
                Analytics.instance.getString(LanguageIds.NO_LABEL), null, false, l);
    }

    public void showConfirmResource(int messageId, DialogListener l) {
        showConfirm(Analytics.instance.getString(messageId), l);
    }

    /** The same question; a closeable one may also be closed without an answer. */
    public void showConfirmResource(int messageId, DialogListener l, boolean closeable) {
        showConfirm(Analytics.instance.getString(messageId), Analytics.instance.getString(LanguageIds.YES_LABEL),
                Analytics.instance.getString(LanguageIds.NO_LABEL), null, closeable, l);
    }

    public void showConfirm(String message, String yes, String no, String cancel, boolean closeable, DialogListener l) {
        showDialog(null, message, yes, no, cancel, closeable, l);
    }

    /** A question with a title and up to three answers; a null label leaves its button out. */
    public void showDialog(String title, String message, String yes, String no, String cancel, boolean closeable,
            DialogListener l) {
        showDialog(Dialog.confirm(title, message, yes, no, cancel, closeable, l));
    }

    /** A message with one button, which tells the listener. */
    public void showMessageDialog(int messageId, Dialog.Listener l) {
        Dialog d = new Dialog(null, 1, false, false, l);
        d.setText(Analytics.instance.getString(messageId));
        d.setButton(0, LanguageIds.YES_LABEL);
        showDialog(d);
    }

    /** A short text near the bottom for two and a half seconds; it takes no touches. */
    public void showToast(int textId) {
        // A new toast replaces the one shown and stops its timer, so the latest text stays up for
        // the full 2500 ms.
        toast = new Notice(Analytics.instance.getString(textId), false);
        toast.setSize(width, height);
        if (toastTimer != null) {
            toastTimer.stop();
        }
        // A javax.swing.Timer fires on the Swing event thread; with setRepeats(false) it fires
        // once and clears the toast.
        toastTimer = new javax.swing.Timer(2500, new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                toast = null;
                repaint();
            }
        });
        toastTimer.setRepeats(false);
        toastTimer.start();
        repaint();
    }

    // ---------------------------------------------------------------- drawing and layout

    /** The window's repaint request; null when nothing is on screen. */
    public void setRepainter(Runnable r) {
        repainter = r;
    }

    public void repaint() {
        // Without a window this does nothing, though the state changes still take effect.
        if (repainter != null) {
            repainter.run();
        }
    }

    /** Redraws the part of the screen the widget covers (here, the window). */
    public void invalidate(Widget w) {
        repaint();
    }

    /** The shown screen brings itself up to date with its data and redraws. */
    public void refreshScreen() {
        if (current != null) {
            current.refresh();
        }
        repaint();
    }

    /** Lays the screen and the dialogs out again at the window size. */
    public void relayout() {
        if (current != null) {
            current.setPosition(0, 0);
            current.setSize(width, height);
        }
        for (Widget d : new ArrayList<Widget>(dialogs)) {
            // Overlays keep their own size; every other dialog fills the window.
            if (!overlays.contains(d)) {
                d.setSize(width, height);
            }
        }
        repaint();
    }

    public void setWindowSize(int w, int h) {
        width = w;
        height = h;
        // The device size is updated as well, so code that reads it sees the window size.
        Analytics.instance.getDevice().setSize(w, h);
        relayout();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The screen, then the dialogs in the order shown, then a toast. */
    public void paint(Canvas c) {
        if (current != null) {
            current.paint(c);
        }
        for (Widget d : new ArrayList<Widget>(dialogs)) {
            d.paint(c);
        }
        if (toast != null) {
            toast.paint(c);
        }
    }

    // ---------------------------------------------------------------- input

    /** One gesture step for the top dialog, or for the screen while no dialog is shown. */
    public void onTouch(TouchEvent e) {
        // While any dialog is shown, the screen gets no input.
        Widget target = dialogs.isEmpty() ? current : dialogs.get(dialogs.size() - 1);
        if (target != null) {
            // The target gets each event twice: first wrapped in a TouchContext, then as it is.
            target.handleTouch(new TouchContext(e));
            target.onTouch(e);
            repaint();
        }
    }

    public void onKey(KeyInput k) {
        Widget target = dialogs.isEmpty() ? current : dialogs.get(dialogs.size() - 1);
        if (target != null) {
            target.onKeyInput(k);
            repaint();
        }
    }

    public CharInput getCharInput() {
        return charInput;
    }

    public void typeChar(char ch) {
        charInput.type(ch);
        repaint();
    }

    // ---------------------------------------------------------------- app state

    /** The game manager (the program's ListView). */
    public void setDataManager(ListView manager) {
        dataManager = manager;
    }

    public ListView getDataManager() {
        return dataManager;
    }

    /** The app's run state: active while the window is open and not minimised. */
    public AppHolder getState() {
        return this;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean a) {
        active = a;
    }

    /** A message or toast box with word-wrapped text. */
    private class Notice extends Widget {
        private final String text;
        private final boolean modal;

        Notice(String text, boolean modal) {
            super(null);
            this.text = text == null ? "" : text;
            this.modal = modal;
        }

        @Override
        public void onDraw(Canvas c) {
            TextStyle st = new TextStyle();
            st.setColor(new Color(255, 255, 255));
            // The text size is the smaller window side divided by 24, and at least 12: a 480 by
            // 800 window gives 20, a 384-wide box and 20 pixels of padding.
            st.setSize(Math.max(12, Math.min(width, height) / 24));
            st.setAlign(Align.CENTER);
            st.setVerticalAlign(Align.TOP);
            int pad = st.getTextSize(), boxW = width * 4 / 5, lh = st.getLineHeight();
            ArrayList<String> lines = new ArrayList<String>();
            String line = "";
            // Greedy wrap on spaces: a word starts a new line when adding it would pass the box
            // width minus the padding, and a word wider than that still gets a line of its own.
            for (String word : text.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && st.measureText(next) > boxW - 2 * pad) {
                    lines.add(line);
                    next = word;
                }
                line = next;
            }
            // The last line is always added, so empty text gives one empty line.
            lines.add(line);
            int boxH = lines.size() * lh + 2 * pad;
            int x = left + (width - boxW) / 2;
            // A modal notice is centred; a toast sits above the bottom edge by an eighth of the
            // height.
            int y = modal ? top + (height - boxH) / 2 : top + height - boxH - height / 8;
            if (modal) {
                // Only a modal notice fills the whole area before drawing its box.
                c.fillRect(left, top, width, height, new Color(96, 0, 0, 0));
            }
            c.fillRect(x, y, boxW, boxH, new Color(230, 40, 40, 48));
            for (int i = 0; i < lines.size(); i++) {
                c.drawText(lines.get(i), x + boxW / 2, y + pad + i * lh, st);
            }
        }

        @Override
        public void onTouch(TouchEvent e) {
            // Closes when the finger lifts, not when it goes down.
            if (e.isRelease()) {
                dismissDialog(this);
            }
        }

        @Override
        public void onBack() {
            dismissDialog(this);
        }
    }
}
