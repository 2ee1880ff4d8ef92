/*
 * Gives each screen a root Widget with no parent widget, which is also its own context, together
 * with its name and the screen back returns to. AppHolder drives the lifecycle through show and
 * hide. These are final and package-private, so subclasses change behaviour only by overriding the
 * empty hooks, and the hook order stays fixed. Back first offers handleBack a chance to use it up,
 * then closes the screen.
 */
package app.game.view;

import widgets.Widget;

/**
 * A screen: what AppHolder shows over the whole window. It has a name, the screen back returns
 * to, and the hooks AppHolder calls: show then onShow and onResume; hide then onPause and onHide,
 * and onRemoved when it is left for a screen on the way back (not when covered). Back (the BACK key, or a screen's back control) runs
 * handleBack and, unless that used it up, onBackPressed, which closes the screen: onClose (also
 * named onClosed), then, unless onClose went to another screen, the return screen or, without
 * one, the screen shown before.
 */
public class PurchaseTable extends Widget {
    private final String name;
    /** The screen back returns to; backTarget is the same screen under the header screens' name. */
    protected PurchaseTable parent, backTarget;

    public PurchaseTable(String name, PurchaseTable parent) {
        // A screen is a root widget: it has no parent widget.
        super(null);
        this.name = name;
        // parent and backTarget are always assigned together, here and in setReturnScreen.
        this.parent = backTarget = parent;
    }

    /** The name given, or else the class's. */
    public String getName() {
        return name != null ? name : getClass().getSimpleName();
    }

    @Override
    public PurchaseTable getContext() {
        return this;
    }

    /** The coin balance changed; the screen redraws its counter. */
    public void invalidateBalance() {
        AppHolder.instance.repaint();
    }

    public void setReturnScreen(PurchaseTable screen) {
        parent = backTarget = screen;
    }

    /** The screen back returns to. */
    public PurchaseTable getTargetScreen() {
        return parent;
    }

    /**
     * onShow always runs before onResume.
     */
    final void show() {
        onShow();
        onResume();
    }

    /**
     * removed decides only whether onRemoved follows onPause and onHide.
     */
    final void hide(boolean removed) {
        onPause();
        onHide();
        if (removed) {
            onRemoved();
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onRemoved() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void onBack() {
        if (!handleBack()) {
            onBackPressed();
        }
    }

    /** Returns true when back was used up here. */
    protected boolean handleBack() {
        return false;
    }

    protected void onBackPressed() {
        onClose();
        // Navigation happens only if onClose left this screen showing; when onClose already
        // switched screens, nothing more is done.
        if (AppHolder.instance.getCurrentScreen() == this) {
            // A screen made its own back target (GameScreen's HelpAction) goes back as one without.
            if (parent != null && parent != this) {
                AppHolder.instance.showScreen(parent);
            } else {
                AppHolder.instance.back();
            }
        }
    }

    public void onClose() {
        // Because onClose only delegates, a subclass may override either one.
        onClosed();
    }

    protected void onClosed() {
    }
}
