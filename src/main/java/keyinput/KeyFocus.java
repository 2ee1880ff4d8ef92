/*
 * Routes typed characters to one KeyTarget at a time for a FocusOwner screen, and is itself a
 * KeyTarget, so calls made on it pass to its current target. The constructor registers it with the
 * app's char input, which then calls onChar. requestTarget attaches a target and tells the owner
 * focus was gained. reset or dismiss detaches the target and tells the owner focus was lost. An
 * active flag keeps focusGained and focusLost paired.
 */
package keyinput;

import app.game.view.AppHolder;
import input.CharListener;

public class KeyFocus implements KeyTarget, CharListener {
    private FocusOwner owner;
    private KeyTarget target;
    /**
     * True between a focusGained call and the matching focusLost call, so neither is sent twice in
     * a row.
     */
    private boolean active;

    public KeyFocus(FocusOwner owner) {
        this.owner = owner;
        // Registration happens on construction, so every instance starts receiving characters at
        // once.
        AppHolder.instance.getCharInput().addListener(this);
    }

    @Override
    public void dismiss() {
        this.reset();
    }

    @Override
    public void deleteChar() {
        if (this.target != null) {
            this.target.deleteChar();
        }
    }

    @Override
    public void onAttach() {
    }

    /**
     * With no target, characters are dropped. The first character while active clears the flag and
     * calls focusLost, but the target stays attached.
     */
    @Override
    public void onChar(char ch) {
        if (this.target != null) {
            if (this.active) {
                this.active = false;
                this.owner.focusLost();
            }

            // Only the owner currently shown receives typed characters.
            if (AppHolder.instance.getCurrentScreen() == this.owner) {
                // DEL and backspace both delete.
                if (ch == 127 || ch == 8) {
                    this.target.deleteChar();
                    return;
                }

                this.target.typeChar(ch);
            }

        }
    }

    public final KeyTarget getTarget() {
        return this.target;
    }

    /**
     * Focus is released before the target is detached, so the owner is told first. Calling it
     * twice is harmless, because both steps check their state.
     */
    public void reset() {
        if (this.active) {
            this.active = false;
            this.owner.focusLost();
        }

        if (this.target != null) {
            this.target.onDetach();
            this.target = null;
        }

    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Unlike requestTarget, this leaves the active flag alone and does not notify the owner. The
     * argument must be non-null, or the onAttach call fails after the old target is detached.
     */
    public final void replaceTarget(KeyTarget target) {
        if (this.target != null) {
            this.target.onDetach();
        }

        this.target = target;
        target.onAttach();
    }

    /**
     * Asking again for the current target does nothing beyond the focus check, so its onAttach is
     * not repeated.
     */
    public void requestTarget(KeyTarget target) {
        if (!this.active) {
            this.active = true;
            this.owner.focusGained();
        }

        if (this.target != target) {
            if (this.target != null) {
                this.target.onDetach();
            }

            target.onAttach();
            this.target = target;
        }

    }

    @Override
    public void onDetach() {
    }

    @Override
    public void typeChar(char ch) {
        if (this.target != null) {
            this.target.typeChar(ch);
        }

    }
}
