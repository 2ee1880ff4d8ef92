package app.catalog;

import app.language.LanguageConfig;
import game.DataStream;
import game.OptionListener;
import game.PackAllocator;
import game.StateWriter;

/**
 * Holds the pack array, count and current position. currentIndex starts at -1, so the first
 * nextPack advances to 0.
 */
public abstract class AbstractPackList extends Tally implements OptionListener, PackAllocator
{
	public abstract void write(DataStream incoming);
	public abstract boolean isReady(DataStream incoming);
	public abstract void readAt(DataStream incoming, Table store, int account);
	public abstract boolean loadInto(DataStream incoming, Table store, int partitionCount, int partitionIndex);
	public abstract boolean isLoaded();
	public abstract void advanceTo(int index);
	protected boolean enabled;
	
	/**
	 * Returns the value just stored.
	 */
	public boolean setEnabled(boolean val)
	{
		enabled = val;
		return enabled;
	}
	
	@Override
	public void onToggle(StateWriter content, byte assigned, boolean given)
	{
		// Only assigned code 2 writes a child entry.
		if(assigned == 2)
		{
			content.writeChild((byte)2, this, given);
		}
	}
	
	/**
	 * Advances first and then reads, so each call moves one pack forward.
	 */
	public AbstractSlotEntry nextPack()
	{
		advanceTo(currentIndex + 1);
		return getNextPack();
	}

	protected AbstractSlotEntry[] packs;
	protected int count;
	protected int currentIndex = -1;

	public abstract void writeState(DataStream incoming);
	public abstract boolean readState(DataStream incoming);
	public abstract AbstractSlotEntry getPackAt(int index);
	public abstract AbstractSlotEntry getNextPack();
	public abstract int getRemaining();
	public abstract int indexOfPack(int index);
	public abstract int getMaxIndex();
	public abstract int getOffset();
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * packs is null until allocatePacks runs, so this needs allocation first.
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
	public void onSelect(StateWriter content, boolean events)
	{
		content.writeEntries((byte)2, packs, events);
	}
	
	/**
	 * This list never creates child listeners.
	 */
	@Override
	public OptionListener createChild(byte assigned, int when, boolean disposition)
	{
		return null;
	}
	
	public StateWriter createWriter(DataStream incoming)
	{
		return new StateWriter(incoming, true);
	}

	@Override
	public void allocatePacks(byte assigned, int mode, boolean enabled)
	{
		// The array is replaced only when not enabled and assigned is 2. mode becomes the new
		// length, and earlier entries are dropped.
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
