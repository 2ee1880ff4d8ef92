/*
 * Adds abstract queries for totals, language id, language preference and pack descriptors to the
 * pack list base.
 */
package app.catalog;

import game.DataStream;

public abstract class AbstractSyncSession extends AbstractPackList
{
	public abstract int getTotal();
	public abstract int getLanguageId();
	public abstract void setPreference(String language, String country);
	public abstract PackDescriptor[] getPacksFor(DataStream state);
	public abstract PackDescriptor[] getLanguages();
}
