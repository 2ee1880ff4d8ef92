/*
 * Keeps an array of pack slot entries with a cursor, a count and an enabled flag, and links that
 * array to a Serializer under tag 2. onCount allocates the array, onToggle hands reading of tag 2
 * to the serializer, and onSelect writes the whole array out. Subclasses supply stepping, lookup
 * and stream handling. nextPack moves the cursor forward by one before asking the subclass for the
 * entry.
 */
package app.catalog;

import app.language.LanguageConfig;
import game.DataStream;
import game.OptionListener;
import game.ArrayListener;
import game.Serializer;

public abstract class AbstractPackList extends Tally implements OptionListener, ArrayListener
{
	public abstract void write(DataStream incoming);
	public abstract boolean isReady(DataStream incoming);
	public abstract void readAt(DataStream incoming, Table store, int account);
	public abstract boolean loadInto(DataStream incoming, Table store, int partitionCount, int partitionIndex);
	public abstract boolean isLoaded();
	public abstract void advanceTo(int index);
	protected boolean enabled;
	
	public boolean setEnabled(boolean val)
	{
		enabled = val;
		return enabled;
	}
	
	@Override
	public void onToggle(Serializer content, byte assigned, boolean given)
	{
		if(assigned == 2)
		{
			content.readObject((byte)2, this, given);
		}
	}
	
	public AbstractSlotEntry nextPack()
	{
		// currentIndex starts at -1, so the first call advances to 0, the next to 1, and so on.
		advanceTo(currentIndex + 1);
		return getNextPack();
	}

	protected AbstractSlotEntry[] packs;
	protected int count;
	/**
	 * -1 means no pack has been advanced to yet.
	 */
	protected int currentIndex = -1;
	/** The play offset saved with the pack's state (tag 2). */
	protected int offset;
	/** A counter that PackBody.write tests; nothing advances it. */
	protected int tick;

	public abstract void writeState(DataStream incoming);
	public abstract boolean readState(DataStream incoming);
	public abstract AbstractSlotEntry getPackAt(int index);
	public abstract AbstractSlotEntry getNextPack();
	public abstract int getRemaining();
	public abstract int indexOfPack(int index);
	public abstract int getMaxIndex();
	public abstract int getOffset();
	
	/** Played without being owned: the pack of this game (its value) is neither bought nor bundled. */
	public boolean isTrial()
	{
		pack.PackRecord pack = Shelf.forId(value).getItemByCode(value);
		return pack != null && !pack.isOwned();
	}

	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * In this class packs is assigned only in onCount, so this and getPackCount throw
	 * NullPointerException if called before the array is allocated.
	 */
	public int getCapacity()
	{
		return packs.length;
	}
	
	protected LanguageConfig store;
	
	public AbstractPackList()
	{
		super(true);
	}

	@Override
	public void onSelect(Serializer content, boolean events)
	{
		content.writeObjects((byte)2, packs, events);
	}
	
	@Override
	public OptionListener onElement(byte assigned, int when, boolean disposition)
	{
		return null;
	}
	
	public Serializer createWriter(DataStream incoming)
	{
		return new Serializer(incoming, true);
	}

	@Override
	public void onCount(byte assigned, int mode, boolean enabled)
	{
		if(!enabled && assigned == 2)
		{
			packs = new AbstractSlotEntry[mode];
		}
	}
	
	public LanguageConfig getStore()
	{
		return store;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public int getPackCount()
	{
		return packs.length;
	}
	
	public int getCurrentIndex()
	{
		return currentIndex;
	}
	
	public AbstractSlotEntry[] getPacks()
	{
		return packs;
	}
}
