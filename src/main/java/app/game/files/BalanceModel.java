/*
 * Draws the coin balance in a centred cream box over a darkened backdrop and keeps it current by
 * listening to the currency. setCurrency must come before any balance change reaches
 * onBalanceChanged, which reads the balance from the currency field. Closing dismisses the overlay
 * and has the screen it was set over redraw its balance.
 */
package app.game.files;

import app.catalog.PackCurrency;
import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import core.Analytics;
import core.Colors;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Image;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import java.util.ArrayList;
import widgets.Widget;

/**
 * The balance overlay: the coin balance in a box over the screen that opened it, kept up to date
 * as a balance listener; a tap or back closes it. It keeps a list of counts: entry 0 is the
 * balance, other entries what the wallet reports through update.
 */
public class BalanceModel extends Widget implements PackCurrency.BalanceListener
{
	private PackCurrency currency;
	private PurchaseTable table;
	private final ArrayList<Integer> counts = new ArrayList<Integer>();
	private final TextStyle text = new TextStyle();
	private Image coin;

	public BalanceModel()
	{
		super(null);
		background = Analytics.instance.colour(160, 0, 0, 0);
		text.setColor(Colors.TEXT);
		text.setAlign(Align.CENTER);
		text.setVerticalAlign(Align.CENTER);
		text.setBold(true);
	}

	public void setCurrency(PackCurrency currency)
	{
		this.currency = currency;
		update(0, currency.getBalance());
	}

	/** The screen the overlay shows over; it redraws its balance when the overlay closes. */
	public void setTable(PurchaseTable table)
	{
		this.table = table;
	}

	/**
	 * The list grows with zeros up to index, so update(3, 7) on an empty list gives [0, 0, 0, 7];
	 * every update repaints.
	 */
	public void update(int index, int count)
	{
		while(counts.size() <= index) counts.add(0);
		counts.set(index, count);
		AppHolder.instance.repaint();
	}

	/** Entry index counted in units of unit (the plain count for a unit below 1). */
	public int getCount(int index, int unit)
	{
		int count = index < counts.size() ? counts.get(index) : 0;
		// Integer division: a count of 250 in units of 100 gives 2, and a unit of 0 or less
		// returns 250.
		return unit < 1 ? count : count / unit;
	}

	@Override
	public void onBalanceChanged(int delta, boolean animate)
	{
		// setBalance reports the new balance as the delta, so the balance is read back.
		update(0, currency.getBalance());
	}

	@Override
	public void onDraw(Canvas c)
	{
		// The box is two thirds of the width and a sixth of the height, centred. The coin is half
		// the box height, inset by a quarter of it, and the text sits right of centre.
		int w = width * 2 / 3, h = height / 6, x = left + (width - w) / 2, y = top + (height - h) / 2;
		c.fillRect(x, y, w, h, Colors.CREAM);
		// The coin is loaded once, at the first draw's size, and is not reloaded if the overlay is
		// resized.
		if(coin == null) coin = Analytics.instance.loadImage("shop/coin.png", h / 2, h / 2);
		c.drawImage(coin, x + h / 4, y + h / 4);
		text.setTextSize(h / 3);
		c.drawText(PackCurrency.formatCount(getCount(0, 0)), x + w / 2 + h / 4, y + h / 2, text);
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		// Only the release of a touch closes the overlay.
		if(e.isRelease()) onBack();
	}

	@Override
	public void onBack()
	{
		AppHolder.instance.dismissDialog(this);
		if(table != null) table.invalidateBalance();
	}
}
