/*
 * Shows one reusable help screen. open creates it on first use, stores the topic and the return
 * screen on it, and asks the app to show it. The inner Text reads the topic at refresh time, so
 * each open shows its own text.
 */
package panel;

import app.game.view.AppHolder;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import app.ui.ContentView;
import app.ui.TextLabel;
import core.Analytics;
import core.Colors;
import resources.LanguageIds;

/** A page of help text (a topic is a text id); back returns to the screen that opened it. */
public class HelpPage extends BaseScreen {
    /**
     * Shared by every open call, so the last topic set is the one shown.
     */
    private static HelpPage page;
    private int topic;

    /** The topic's text, wrapped; read again whenever the page shows. */
    private class Text extends TextLabel implements ContentView {
        Text() {
            super(HelpPage.this);
            setWrap(true);
            setTextSize(Analytics.instance.getDevice().scale(18));
        }

        @Override
        public void onRefresh() {
            setText(Analytics.instance.getString(topic));
        }
    }

    private HelpPage() {
        // No return screen here; open sets one each time.
        super("Help", (PurchaseTable) null);
        setTitleId(LanguageIds.help);
        setContent(new Text());
        setBackground(Colors.BACKGROUND);
    }

    public static void open(int topic, PurchaseTable returnTo) {
        if (page == null) {
            page = new HelpPage();
        }
        page.topic = topic;
        page.setReturnScreen(returnTo);
        AppHolder.instance.showScreen(page);
    }
}
