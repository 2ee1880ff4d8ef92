/*
 * A screen whose state, input mode, session and error are pushed in by the update and show
 * methods; each one stores its value and asks for a repaint, and onDraw reads the values back as
 * lines of text.
 */
package app.game.files;

import app.catalog.SessionInfo;
import app.game.view.AppHolder;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import core.Colors;
import game.PlayerSettings;
import input.InputMode;
import input.touch.Canvas;
import input.touch.TextStyle;
import widgets.Widget;

/**
 * The account screen: the identification state with the server and its input mode, the session
 * id and key, and the last error the server gave.
 */
public class SessionView extends BaseScreen
{
	private int state;
	private InputMode mode = InputMode.DEFAULT;
	private SessionInfo session;
	private String error;
	private final TextStyle text = new TextStyle();

	public SessionView(PlayerSettings settings)
	{
		super("Session", settings);
		text.setColor(Colors.TEXT);
	}

	/** The screen back returns to. */
	public void setTable(PurchaseTable table)
	{
		setReturnScreen(table);
	}

	public void updateState(int state, InputMode mode)
	{
		this.state = state;
		this.mode = mode;
		AppHolder.instance.repaint();
	}

	public void updateSession(SessionInfo session)
	{
		this.session = session;
		AppHolder.instance.repaint();
	}

	public void showError(String message)
	{
		error = message;
		AppHolder.instance.repaint();
		// Off this screen the error would go unseen, so it is also shown as a notice over the
		// current screen.
		if(AppHolder.instance.getCurrentScreen() != this) AppHolder.instance.showNotice(message);
	}

	@Override
	public void onDraw(Canvas c)
	{
		super.onDraw(c);
		Widget area = getContentArea();
		int size = Math.max(12, area.getWidth() / 20), y = area.getTop() + size * 2;
		text.setTextSize(size);
		c.drawText(mode + " (" + state + ")", area.getLeft() + size, y, text);
		if(session != null)
		{
			c.drawText("#" + session.sessionId, area.getLeft() + size, y += size * 2, text);
			c.drawText(session.key, area.getLeft() + size, y += size * 2, text);
		}
		// The error line sits two sizes below the last line drawn, whether or not the session
		// lines were drawn.
		if(error != null) c.drawText(error, area.getLeft() + size, y + size * 2, text);
	}
}
