/*
 * A two-button dialog that offers the shop when the coins run out. The constructor sets the text
 * and buttons and makes the dialog closeable. It then registers itself with PackCurrency when an
 * instance exists, so a depletion notice opens it through setOpen.
 */
package dialog;

import app.catalog.PackCurrency;
import app.game.view.AppHolder;
import dialogs.Dialog;
import panels.ShopPanel;
import resources.LanguageIds;

/** Shown when the coins run out: the shop or nothing. It opens itself when the wallet is empty. */
public class DepletionPanel extends Dialog implements PackCurrency.DepletionListener {
    public DepletionPanel() {
        super(null, 2, false, false, null);
        setText(core.Analytics.instance.getString(LanguageIds.NOT_ENOUGH_COINS_MENU));
        setButton(0, LanguageIds.shop);
        setButton(1, LanguageIds.CANCEL);
        setCloseable(true);
        listener = new Listener() {
            @Override
            public void onButton(int index) {
                // Only the first button acts. Cancel and a close (-1) just leave the dialog shut,
                // which Dialog.press has already done.
                if (index == 0) {
                    ShopPanel.show(AppHolder.instance.getCurrentScreen());
                }
            }
        };
        // Without a PackCurrency instance the panel never opens by itself and can only be shown
        // through setOpen.
        if (PackCurrency.getInstance() != null) {
            PackCurrency.getInstance().addDepletionListener(this);
        }
    }

    public void setOpen(boolean open) {
        if (open) {
            AppHolder.instance.showDialog(this);
        } else {
            AppHolder.instance.dismissDialog(this);
        }
    }

    @Override
    public void onDepleted() {
        setOpen(true);
    }
}
