/*
 * A Dialog subclass that adds setters for the title, message and body. The ad constructor adds
 * watch and cancel buttons, with a listener that asks the store to play a rewarded ad when the
 * first one is pressed. show sets the message, the ad's target and placement, and whether the
 * offer can be cancelled, then opens the dialog. The listener reads target and placement only when
 * the button is pressed, so each show decides them.
 */
package dialogs;

import app.game.view.AppHolder;
import app.popup.AdWatchListener;
import core.Analytics;
import resources.LanguageIds;
import widgets.Widget;

/**
 * A dialog with a title, a message and a body widget. Built with an owner and a listener for ads,
 * it is the offer to watch a rewarded ad: enabled only while the store has one ready; its first
 * button plays the ad for the listener given to show (or, when that is null, the one given here).
 */
public class MessageDialog extends Dialog {
    /**
     * callbacks is the default ad target, and its presence also switches isEnabled to ask the
     * store. target is chosen anew on each show.
     */
    private AdWatchListener callbacks, target;
    private String placement;

    public MessageDialog(Widget owner, int buttonCount, boolean vertical, boolean titled, Listener l) {
        super(owner, buttonCount, vertical, titled, l);
    }

    public MessageDialog(Widget owner, AdWatchListener callbacks) {
        this(owner, 2, false, false, null);
        this.callbacks = callbacks;
        setButton(0, LanguageIds.WATCH_AD_BUTTON);
        setButton(1, LanguageIds.CANCEL);
        setListener(new Listener() {
            @Override
            public void onButton(int index) {
                if (index == 0) {
                    Analytics.instance.getStore().showRewardedAd(target, placement);
                }
            }
        });
    }

    public void setTitle(int id) {
        title = string(id);
    }

    public void setMessage(int id) {
        text = string(id);
    }

    public void setBody(Widget w) {
        body = w;
    }

    @Override
    public boolean isEnabled() {
        // Without callbacks the widget's own enabled state applies. With them, the dialog is
        // enabled only while the store reports a rewarded ad.
        return callbacks == null ? super.isEnabled() : Analytics.instance.getStore().hasRewardedAd();
    }

    /** Offers the ad with this message; only a cancellable offer has a cancel button. */
    public void show(String message, AdWatchListener l, boolean rewardedInterstitial, boolean cancellable) {
        text = message;
        // A null listener falls back to the one given to the constructor.
        target = l != null ? l : callbacks;
        placement = rewardedInterstitial ? "rewarded_interstitial" : "message_dialog";
        // Hiding cancel and disabling closing together leave the watch button as the only way out.
        setButtonVisible(1, cancellable);
        setCloseable(cancellable);
        AppHolder.instance.showDialog(this);
    }
}
