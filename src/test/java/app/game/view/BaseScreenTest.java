package app.game.view;

import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

import input.touch.KeyCode;
import input.touch.KeyInput;
import input.touch.TouchEvent;

public class BaseScreenTest {
    private BaseScreen home, list;

    @Before
    public void setUp() {
        AppHolder.instance = new AppHolder();
        AppHolder.instance.setWindowSize(480, 800);
        home = new BaseScreen("Home", (PurchaseTable) null);
        list = new BaseScreen("List", home);
        AppHolder.instance.showScreen(home);
    }

    @Test
    public void backKeyAndBackMarkReturnToTheReturnScreen() {
        AppHolder.instance.showScreen(list);
        AppHolder.instance.onKey(new KeyInput(KeyCode.BACK, '\0'));
        assertSame(home, AppHolder.instance.getCurrentScreen());
        BaseScreen detail = new BaseScreen("Detail", home);
        detail.setReturnScreen(list);
        AppHolder.instance.showScreen(detail);
        TouchEvent e = new TouchEvent(5, 5);
        AppHolder.instance.onTouch(e);
        e.releaseAt(5, 5);
        AppHolder.instance.onTouch(e);
        assertSame(list, AppHolder.instance.getCurrentScreen());
    }

    @Test
    public void aScreenThatGoesElsewhereOnCloseStaysThere() {
        BaseScreen pack = new BaseScreen("Pack", list) {
            @Override
            protected void onClosed() {
                navigateTo(home);
            }
        };
        AppHolder.instance.showScreen(list);
        AppHolder.instance.showScreen(pack);
        AppHolder.instance.onKey(new KeyInput(KeyCode.BACK, '\0'));
        assertSame(home, AppHolder.instance.getCurrentScreen());
    }
}
