/*
 * Builds a screen from three bands stacked inside its own bounds: the header, the content area,
 * and the button bar at the bottom, with the keypad placed just above the bar while it shows.
 * layoutViews is the one place that computes their heights. Every change to the header, buttons,
 * keypad focus or size calls it, and bar.place then reads the row count it stored in barRows. The
 * header is drawn and hit-tested in onDraw and onTouch by arithmetic alone, and every touch
 * starting below it goes to the child widgets. The menu lists are rebuilt from addMenuItems each
 * time tools are set up and on every button click, so the menu's current listeners are the ones
 * that run.
 */
package app.game.view;

import app.language.KeyboardLayoutData;
import app.ui.ContentView;
import config.AppState;
import config.GameConfig;
import core.Analytics;
import core.Colors;
import game.PlayerSettings;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Image;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import keyinput.FocusOwner;
import keyinput.KeyFocus;
import keyinput.KeyPad;
import layout.LinearPanel;
import resources.LanguageIds;
import widgets.ActionEvent;
import widgets.ActionListener;
import widgets.Button;
import widgets.Widget;

import java.util.ArrayList;

/**
 * The screen base. From the top: a header with the back mark (while there is a return screen),
 * the subtitle as an icon when it is an image path, the title with a subtitle text under it, and
 * the alternative action icon; the content; the on-screen keypad while a field takes typing; a
 * bar of buttons (addButton) and of the menu's commands as icons with their words (initScreen), in
 * two or more rows where one would leave the words too small. The header is left
 * out while it has nothing to show. Taps on the back mark go to onBack, on the action icon to
 * onAltAction (also named onAction). The menu is what addMenuItems (also named buildMenu) lists:
 * label ids, icon paths and the ActionListener each runs.
 */
public class BaseScreen extends PurchaseTable implements FocusOwner {
    /**
     * Read once, when the screen is constructed.
     */
    protected GameConfig appConfig = AppState.current();
    /**
     * title is never null because setTitle maps null to an empty string, which lets hasHeader call
     * isEmpty on it; subtitle may be null.
     */
    private String title = "", subtitle;
    private final String altIcon;
    /**
     * Loaded images cached between draws. onDraw reloads one when the header height changes, and
     * setSubtitle clears subImage.
     */
    private Image altImage, subImage;
    private boolean actionVisible = true, actionEnabled = true;
    /**
     * headerHeight is in reference units, and layoutViews scales it into header, the pixel height,
     * which is 0 when no header shows. headerTextSize is a percentage of header.
     */
    private int headerHeight = 48, headerTextSize = 45, header;
    /**
     * Holds the content. Inside this anonymous Widget, left and top are the area's own fields, so
     * on a resize each child is stretched over the whole area.
     */
    private final Widget area = new Widget(this) {
        @Override
        public void onSizeChanged(int w, int h) {
            for (Widget c : children) {
                c.setPosition(left, top);
                c.setSize(w, h);
            }
        }
    };
    private ContentView content;
    private KeyFocus focus;
    private KeyPad keyPad;
    private PlayerSettings progress;
    /**
     * Written by layoutViews and read by bar.place, so the bar must be laid out after layoutViews
     * has run.
     */
    private int barRows = 1;
    // The bar's buttons in equal cells, row after row; layoutViews sets the rows.
    private final LinearPanel bar = new LinearPanel(this, false) {
        @Override
        protected void place() {
            // Hidden buttons take no cell, so the visible ones close up.
            ArrayList<Widget> shown = new ArrayList<Widget>();
            for (Widget w : children) {
                if (w.isVisible()) {
                    shown.add(w);
                }
            }
            // perRow is the visible count divided by rows, rounded up. For example, 5 buttons in 2
            // rows gives perRow 3: three in the first row and two in the second, where the last
            // cell stays empty.
            int rows = Math.max(1, barRows), perRow = Math.max(1, (shown.size() + rows - 1) / rows);
            for (int i = 0; i < shown.size(); i++) {
                // Each cell's x and width come from consecutive boundaries, width*col/perRow, so
                // rounding leaves no gaps. With width 100 and perRow 3 the cells start at 0, 33
                // and 66 and are 33, 33 and 34 wide.
                int col = i % perRow, x = left + width * col / perRow;
                shown.get(i).setPosition(x, top + height * (i / perRow) / rows);
                shown.get(i).setSize(left + width * (col + 1) / perRow - x, height / rows);
            }
        }
    };
    /**
     * buttons matches buttonIds and tools matches toolIds index for index; findButton depends on
     * the lists staying parallel.
     */
    private final ArrayList<Button> buttons = new ArrayList<Button>(), tools = new ArrayList<Button>();
    private final ArrayList<Integer> buttonIds = new ArrayList<Integer>(), toolIds = new ArrayList<Integer>();

    public BaseScreen(String name, PurchaseTable parent, String altIcon) {
        super(name, parent);
        this.altIcon = altIcon;
        background = Colors.BACKGROUND;
        // The area and the bar are added once here. The keypad joins later, in getKeyPad, and
        // layoutViews positions all three.
        addWidget(area);
        addWidget(bar);
    }

    public BaseScreen(String name, PurchaseTable parent) {
        this(name, parent, null);
    }

    /** A screen of its own (a game view): no return screen. */
    public BaseScreen(String name, PlayerSettings settings) {
        this(name, (PurchaseTable) null, null);
    }

    // ---------------------------------------------------------------- header

    public void setTitle(String s) {
        // Only repaints; the header height is recomputed at the next layoutViews.
        title = s == null ? "" : s;
        AppHolder.instance.repaint();
    }

    public void setTitleId(int id) {
        setTitle(Analytics.instance.getString(id));
    }

    /** A text under the title, or an image path (.png, .jpg) shown as an icon before it. */
    public void setSubtitle(String s) {
        subtitle = s;
        // Clearing the cached icon makes onDraw load the new path.
        subImage = null;
        AppHolder.instance.repaint();
    }

    private boolean subtitleIsImage() {
        // The suffix test is case-sensitive, so a path ending in ".PNG" is drawn as text.
        return subtitle != null && (subtitle.endsWith(".png") || subtitle.endsWith(".jpg"));
    }

    /** Header height for the reference phone. */
    public void setHeaderHeight(int h) {
        headerHeight = h;
        // Relayout is needed because the header, the keypad and the bar rows are all sized from
        // this value.
        layoutViews();
    }

    /** Title size in percent of the header height. */
    public void setHeaderTextSize(int percent) {
        // No relayout or repaint; the new size applies at the next draw.
        headerTextSize = percent;
    }

    public void setActionVisible(boolean v) {
        actionVisible = v;
        AppHolder.instance.repaint();
    }

    public void setActionEnabled(boolean e) {
        actionEnabled = e;
        AppHolder.instance.repaint();
    }

    public boolean isPortrait() {
        return height >= width;
    }

    private boolean hasHeader() {
        // An alternative icon keeps the header even while setActionVisible has hidden the icon.
        return !title.isEmpty() || subtitle != null || parent != null || altIcon != null;
    }

    /** The alternative action; by default onAction. */
    protected void onAltAction() {
        onAction();
    }

    protected void onAction() {
    }

    // ---------------------------------------------------------------- content and keypad

    /** The content fills the screen below the header; it is a widget. */
    public void setContent(ContentView view) {
        if (content != null) {
            // The content must also be a Widget, because the casts here and below would fail
            // otherwise.
            area.removeWidget((Widget) content);
        }
        content = view;
        if (view != null) {
            area.addWidget((Widget) view);
        }
        layoutViews();
    }

    public ContentView getContent() {
        return content;
    }

    /** Brings the content up to date with the data handed to it. */
    @Override
    public void onShow() {
        if (content != null) {
            content.onRefresh();
        }
    }

    /** The part of the screen the content fills. */
    public Widget getContentArea() {
        return area;
    }

    public KeyFocus getFocus() {
        if (focus == null) {
            // Created on first use and then shared, so the keypad and createBackground use the
            // same focus.
            focus = new KeyFocus(this);
        }
        return focus;
    }

    /** The keypad; it is shown while enabled and either set to show at once or typing. */
    public KeyPad getKeyPad() {
        if (keyPad == null) {
            // The keypad starts disabled and is added as a child of the screen. layoutViews hides
            // it and gives it no height until keyPadShown is true.
            keyPad = new KeyPad(this, getFocus());
            keyPad.setEnabled(false);
            addWidget(keyPad);
        }
        return keyPad;
    }

    /** Sets the keypad's layout and returns the focus its keys type to. */
    public KeyFocus createBackground(KeyboardLayoutData layout) {
        getKeyPad().setBackdrop(layout);
        return getFocus();
    }

    private boolean keyPadShown() {
        // focus cannot be null here, because getKeyPad always creates the focus before the keypad.
        return keyPad != null && keyPad.isEnabled() && (keyPad.isAutoFocus() || focus.isActive());
    }

    @Override
    public void focusGained() {
        // Relayout is needed because whether the keypad shows depends on the focus being active.
        layoutViews();
        AppHolder.instance.repaint();
    }

    /** Typing on the computer's keyboard hides the keypad until a field asks again. */
    @Override
    public void focusLost() {
        layoutViews();
    }

    /** Settings that are saved whenever the screen is left. */
    public void bindProgress(PlayerSettings p) {
        progress = p;
    }

    // ---------------------------------------------------------------- menu and buttons

    /** Adds the screen's menu commands to the three lists; by default buildMenu. */
    public void addMenuItems(ArrayList labels, ArrayList icons, ArrayList actions) {
        buildMenu(labels, icons, actions);
    }

    public void buildMenu(ArrayList labels, ArrayList icons, ArrayList actions) {
    }

    /** Sets the screen up as a view; with tools the menu's commands become icons in the bar. */
    public void initScreen(int index, boolean withTools) {
        // The earlier tool icons are removed first, so calling this again replaces them instead of
        // adding duplicates.
        for (Button b : tools) {
            bar.remove(b);
        }
        tools.clear();
        toolIds.clear();
        if (withTools) {
            // The three raw lists are read by index. labels must hold Integer ids, icons String
            // paths and actions ActionListeners, all of the same length; otherwise the casts or
            // get calls below throw.
            ArrayList labels = new ArrayList(), icons = new ArrayList(), actions = new ArrayList();
            addMenuItems(labels, icons, actions);
            for (int i = 0; i < labels.size(); i++) {
                Button b = new Button(this, (String) icons.get(i), null);
                b.setText(Analytics.instance.getString((Integer) labels.get(i)));
                b.setTextOnIcon(true);
                b.setAction((ActionListener) actions.get(i));
                tools.add(b);
                toolIds.add((Integer) labels.get(i));
                // Tools are appended, so they always follow the buttons in the bar.
                bar.add(b, 1, 1);
            }
        }
        layoutViews();
    }

    /**
     * A button in the bar, before the menu's icons. Its click runs the menu command with the same
     * label; BACK goes back.
     */
    public Button addButton(final int labelId) {
        // The click looks the command up by label when it happens, not when the button is made, so
        // the listener the menu lists at that moment runs.
        Button b = new Button(this, labelId, new app.ui.ClickListener() {
            @Override
            public void onClick(Widget control) {
                runCommand(labelId, control);
            }
        });
        // Inserting at the current button count keeps the buttons in the order they were added and
        // ahead of every tool icon.
        bar.insert(buttons.size(), b, 1, 1);
        buttons.add(b);
        buttonIds.add(labelId);
        layoutViews();
        return b;
    }

    public void clearButtons() {
        for (Button b : buttons) {
            bar.remove(b);
        }
        buttons.clear();
        buttonIds.clear();
        layoutViews();
    }

    /** The bar's button or menu icon with this label, or null. */
    public Button findButton(int labelId) {
        // Buttons are searched before tools, and the first match wins when a label appears twice.
        int i = buttonIds.indexOf(labelId);
        if (i >= 0) {
            return buttons.get(i);
        }
        i = toolIds.indexOf(labelId);
        return i >= 0 ? tools.get(i) : null;
    }

    private void runCommand(int labelId, Widget source) {
        // BACK never consults the menu; it always calls onBack.
        if (labelId == LanguageIds.BACK) {
            onBack();
            return;
        }
        ArrayList labels = new ArrayList(), icons = new ArrayList(), actions = new ArrayList();
        // The menu is rebuilt on every click, and a label it no longer lists does nothing.
        addMenuItems(labels, icons, actions);
        int i = labels.indexOf(labelId);
        if (i >= 0) {
            ((ActionListener) actions.get(i)).onAction(new ActionEvent(source));
        }
    }

    /** Called when the program is left while this screen shows. */
    public void onExit(PurchaseTable next) {
    }

    /** The options screen over the app's settings; back returns to back. */
    public PurchaseTable getSettingsScreen(PurchaseTable back) {
        return new game.SettingsPage(Analytics.instance.getSettings(), back);
    }

    /** True while leaving the screen would leave a game unfinished. */
    protected boolean isInProgress() {
        return false;
    }

    // ---------------------------------------------------------------- layout, drawing, touch

    /** Places the header, content and keypad for the current size. */
    public void layoutViews() {
        // One scaled unit sets the header height, the height of each bar row, and the keypad size.
        int unit = Analytics.instance.getDevice().scale(headerHeight);
        header = hasHeader() ? unit : 0;
        // The keypad takes four units but never more than half the screen. For example, with unit
        // 48 and height 300 it gets min(150, 192) = 150. shown counts every tool but only the
        // visible buttons.
        int pad = keyPadShown() ? Math.min(height / 2, unit * 4) : 0, shown = tools.size();
        for (Button b : buttons) {
            shown += b.isVisible() ? 1 : 0;
        }
        // As many rows as keep each button one and a half units wide, so its word reads.
        barRows = Math.max(1, Math.min(shown, (shown * unit * 3 / 2 + width - 1) / Math.max(1, width)));
        // With no buttons the bar gets zero height, although barRows stays 1.
        int row = shown == 0 ? 0 : barRows * unit;
        bar.setPosition(left, top + height - row);
        bar.setSize(width, row);
        if (keyPad != null) {
            keyPad.setVisible(pad > 0);
            // Stacking runs from the bottom: the bar, then the keypad right above it, and the area
            // takes what remains under the header.
            keyPad.setPosition(left, top + height - row - pad);
            keyPad.setSize(width, pad);
        }
        area.setPosition(left, top + header);
        // Clamped at 0 so a short screen never gives the area a negative height.
        area.setSize(width, Math.max(0, height - header - pad - row));
    }

    @Override
    public void onSizeChanged(int w, int h) {
        layoutViews();
        super.onSizeChanged(w, h);
    }

    public void redraw(boolean relayout) {
        if (relayout) {
            layoutViews();
        }
        AppHolder.instance.repaint();
    }

    @Override
    public void onDraw(Canvas c) {
        // header is 0 when hasHeader was false at the last layout, and then nothing is drawn.
        if (header > 0) {
            c.fillRect(left, top, width, header, Colors.BLUE);
            TextStyle st = new TextStyle();
            st.setColor(Colors.WHITE);
            // For example, a header of 48 at 45 percent gives text size 21. The size never goes
            // below 8.
            st.setSize(Math.max(8, header * headerTextSize / 100));
            st.setVerticalAlign(Align.CENTER);
            // The title starts a quarter header in from the left. right is the end of the text
            // space and moves left when the action icon takes its square.
            int x = left + header / 4, right = left + width;
            if (parent != null) {
                st.setAlign(Align.CENTER);
                // The back mark is centred in a square one header wide at the left, and the title
                // then starts after that square.
                c.drawText("<", left + header / 2, top + header / 2, st);
                x = left + header;
            }
            if (altIcon != null && actionVisible) {
                right -= header;
                // The icon is three quarters of the header tall and is reloaded when the header
                // height changes. The header/8 offset centres it in its square.
                if (altImage == null || altImage.getHeight() != header * 3 / 4) {
                    altImage = Analytics.instance.loadImage(altIcon, header * 3 / 4, header * 3 / 4);
                }
                c.drawImage(altImage, right + header / 8, top + header / 8);
                if (!actionEnabled) {
                    // While the action is disabled, the icon's square is overlaid with a
                    // translucent fill.
                    c.fillRect(right, top, header, header, new input.touch.Color(140, 60, 60, 60));
                }
            }
            if (subtitleIsImage()) {
                if (subImage == null || subImage.getHeight() != header * 3 / 4) {
                    subImage = Analytics.instance.loadImage(subtitle, header * 3 / 4, header * 3 / 4);
                }
                c.drawImage(subImage, x, top + header / 8);
                // The subtitle icon takes a slot one header wide before the title.
                x += header;
            }
            st.setAlign(Align.LEFT);
            c.save();
            // The clip stops a long title from running under the action icon, and Math.max keeps
            // its width from going negative on a narrow screen.
            c.clipRect(x, top, Math.max(0, right - x), header);
            if (subtitle != null && !subtitleIsImage()) {
                // With a text subtitle, the title sits at one third of the header, and the
                // subtitle sits at three quarters in two thirds of the size.
                c.drawText(title, x, top + header / 3, st);
                st.setSize(Math.max(8, st.getTextSize() * 2 / 3));
                c.drawText(subtitle, x, top + header * 3 / 4, st);
            } else {
                c.drawText(title, x, top + header / 2, st);
            }
            c.restore();
        }
        super.onDraw(c);
    }

    @Override
    public void onTouch(TouchEvent e) {
        // The start point decides the target: a gesture that starts below the header always goes
        // to the widgets, even if it ends in the header.
        if (e.getStartY() >= top + header) {
            super.onTouch(e);
            return;
        }
        // The header acts only on a release that is still inside it, so dragging out of the header
        // cancels the tap.
        if (!e.isRelease() || e.getY() >= top + header) {
            return;
        }
        // The left square goes back and the right square runs the alternative action; the middle
        // of the header does nothing. Back is tested first.
        if (parent != null && e.getX() < left + header) {
            onBack();
        } else if (altIcon != null && actionVisible && actionEnabled && e.getX() >= left + width - header) {
            onAltAction();
        }
    }

    @Override
    public void onHide() {
        // The bound settings are saved before the base class's hide hook runs.
        if (progress != null) {
            progress.onGameSaved();
        }
        super.onHide();
    }

    /** Goes to another screen. */
    public void navigateTo(PurchaseTable screen) {
        AppHolder.instance.showScreen(screen);
    }

    /** Closes the dialogs and menus over the screen. */
    public void hidePopups() {
        AppHolder.instance.dismissPopups();
    }
}
