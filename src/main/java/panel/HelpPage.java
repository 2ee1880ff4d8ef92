package panel;

import app.game.view.AppHolder;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import app.ui.TextLabel;
import core.Analytics;
import core.Colors;
import resources.LanguageIds;

/** A page of help text (a topic is a text id); back returns to the screen that opened it. */
public class HelpPage extends BaseScreen {
    private static HelpPage page;
    private final TextLabel text = new TextLabel(this);

    private HelpPage() {
        super("Help", (PurchaseTable) null);
        setTitleId(LanguageIds.help);
        text.setWrap(true);
        text.setTextSize(Analytics.instance.getDevice().scale(18));
        setContent(text);
        setBackground(Colors.BACKGROUND);
    }

    public static void open(int topic, PurchaseTable returnTo) {
        if (page == null) {
            page = new HelpPage();
        }
        page.text.setText(Analytics.instance.getString(topic));
        page.setReturnScreen(returnTo);
        AppHolder.instance.showScreen(page);
    }
}
