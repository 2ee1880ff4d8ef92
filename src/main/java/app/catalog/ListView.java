/*
 * Callback contract through which catalog code drives a list screen. Most calls name an entry by a
 * key and name pair, then add, update, remove, activate or show it, or pass it ranges, values and
 * entry lists. Only handleMessage, isActive and startRow hand a result back to the caller.
 */
package app.catalog;

import java.util.ArrayList;
import network.ServerMessage;

public abstract interface ListView{
	public abstract void addProgressEntry(String key, String name, int current, int total, String text);

	public abstract void reloadData();

	public abstract void startColumn(String key, String name, String title, int count, Blob[] blobs);

	public abstract void removeRef(String key, String name);

	public abstract void addRange(String key, String name, String title, int start, int end);

	public abstract void addGroup(String key, String name, String title, int start, int end);

	public abstract void addRef(String key, String name);

	public abstract void setEntryValue(String key, String name, String title, int value);

	public abstract void updateEntryValue(String key, String name, String title, int value);

	/**
	 * The only method here that returns an object rather than void or boolean.
	 */
	public abstract RankedItem startRow(String key, String name, ArrayList entries,
			boolean first, boolean second);

	public abstract boolean handleMessage(ServerMessage msg);

	public abstract void activateItem(String key, String name);

	public abstract void activateMessage(String key, String name, boolean first,
			boolean second);

	public abstract void switchActivity(int mode);

	public abstract void getPageData(String key, String name,
			String title, ArrayList entries);

	public abstract void updateList(String key, String name, ArrayList entries, boolean flag);

	public abstract void setListener(CatalogListener listener);

	public abstract void addSelection(String key,
			String name, int value);

	public abstract void refreshView();

	public abstract void showErrToast(String key, String name);

	/**
	 * Apart from setListener, this is the only call that takes a listener, and here it comes with
	 * the entry's key, name, title and value.
	 */
	public abstract void addDetail(String key, String name, String title, int value,
			Listener detail);

	public abstract void updateSelection(String key, ArrayList entries);

	public abstract void addPage(String key, String name,
			String title, int first, int second, int third);

	public abstract void showAll(ArrayList entries);

	public abstract boolean isActive();

	public abstract void updateButton(String key, String name);

	public abstract void activateRecord(boolean enabled);
}
