package app.catalog;

import game.DataStream;

public abstract class AbstractSyncSession extends AbstractPackList
{
	public abstract int getTotal();
	public abstract int getLanguageId();
	public abstract void setPreference(String attr, String value);
	public abstract PackDescriptor[] getPacksFor(DataStream platform);
	public abstract PackDescriptor[] getLanguages();
}
