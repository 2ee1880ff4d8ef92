/*
 * Builds a pack shelf from tab-separated line data and answers code lookups from an indexed node
 * array. getItemByCode reduces a composite code to an array index and returns the node's record,
 * or null when nothing is stored there. parseItems skips a header line. It then hands off to
 * readPackList when a version definition reader is given; otherwise it reads the checksum and
 * total of the first non-empty line. The static applyToAll visits every registered shelf and calls
 * apply only on those of this type.
 */
package app.catalog;

import core.Analytics;
import core.Platform;
import config.AppState;
import config.GameConfig;
import messages.PackFactory;
import messages.PackKind;
import question.QuestionLevels;
import question.QuestionTypes;
import data.LineReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public class PackLoader extends Shelf
{
	/**
	 * One parsed version line. start and end hold its first range, and starts and ends are
	 * allocated only when continuation lines follow it.
	 */
	private class VersionRecord
	{
		String name;
		int kind;
		int questionType;
		int level;
		int count;
		int start;
		int end;
		int[] starts;
		int[] ends;
	}
	private ItemNode[] packs;
	
	/**
	 * Set to true when a parsed item's total is 0. Nothing in this class sets it back to false.
	 */
	private boolean wholePack;
	
	protected PackLoader(GameConfig config)
	{
		super(config);
	}
	
	public static void applyToAll(HashMap availablePacks, String country)
	{
		Iterator iterator;
		Shelf shelf;
		
		// Shelves of any other type in the shared list are skipped.
		iterator = Shelf.allShelves.iterator();
		while(iterator.hasNext())
		{
			shelf = (Shelf)iterator.next();
			if(shelf instanceof PackLoader)
			{
				((PackLoader)shelf).apply(availablePacks, country);
			}
		}			
	}

	/**
	 * Parses tab-separated records. A line with a non-empty first column starts a new record
	 * (name, kind, questionType, level, count, start, end). A line with an empty first column adds
	 * another start/end range to the current record, so it must follow a record line.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList readRecords(LineReader reader)
	{
		String line;
		String[] parts;
		ArrayList version;
		int index;
		VersionRecord current;
		
		// The first line is a header and is discarded.
		line = reader.readLine();

		version = new ArrayList();
		current = null;
		index = 0;
		
		while((line = reader.readLine()) != null)
		{
			// Blank lines neither start a record nor extend one.
			if(line.length() == 0) continue;
			
			parts = line.split("\t");
			
			if(parts[0].length() > 0)
			{
				current = new VersionRecord();
				version.add(current);
				
				current.name = parts[0];
				// The kind comes from the first character of column 1 only.
				current.kind = KindCodes.kindOf(parts[1].charAt(0));
				current.questionType = QuestionTypes.typeCode(parts[2]);
				current.level = QuestionLevels.parse(parts[3]);
				current.count = Integer.parseInt(parts[4]);
				current.start = Integer.parseInt(parts[5]);
				current.end = Integer.parseInt(parts[6]);
				
				// Each record starts its own range numbering, so continuation lines fill slots
				// from 1.
				index = 0;
			}
			else
			{
				if(current.starts == null)
				{
					current.starts = new int[current.count];
					current.ends = new int[current.count];
					current.starts[index] = current.start;
					current.ends[index] = current.end;
				}
				
				index++;
				current.starts[index] = Integer.parseInt(parts[5]);
				current.ends[index] = Integer.parseInt(parts[6]);
			}
		}
		
		return version;
	}
	
	private ArrayList readPackList(LineReader reader, LineReader versionReader, GameConfig config, GameConfig versionConfig, ArrayList result)
	{
		String line;
		String userId;

		readRecords(versionReader);
		
		do
		{
			line = reader.readLine();
			// Input that ends before any non-empty line returns the caller's list unchanged.
			if(line == null) return result;
			
			line.split("\t");
		}
		while(line.length() == 0);
		
		Objects.requireNonNull(PackFactory.create(PackKind.STANDARD));
		userId = this.config.userId;
		throw null;
	}

	public void apply(HashMap availablePacks, String country)
	{
		Iterator iterator;
		int id;
		
		// A shelf with no items is left alone.
		if(items == null) return;
		
		iterator = items.iterator();
		if(iterator.hasNext())
		{
			Objects.requireNonNull((pack.PackRecord)iterator.next());
			id = config.id;
			throw null;
		}
	}
	
	public boolean isWholePack()
	{
		return wholePack;
	}
	
	public void clearRecords()
	{
		Iterator iterator;
		
		iterator = items.iterator();
		if(iterator.hasNext())
		{
			Objects.requireNonNull((pack.PackRecord)iterator.next());
			throw null;
		}
	}
	
	public void loadPacks(ArrayList packRefs)
	{
		PackRef ref;
		Iterator iterator;
		
		// requireNonNull throws NullPointerException for the first ref whose pack index has no
		// stored record.
		for(iterator = packRefs.iterator(); iterator.hasNext(); )
		{
			ref = (PackRef)iterator.next();
			Objects.requireNonNull(getItemByCode(ref.packIndex));
		}
	}

	/**
	 * The code is reduced to an index with PackUtil. An index past the packs, or an empty slot,
	 * returns null.
	 */
	@Override
	public pack.PackRecord getItemByCode(int packCode)
	{
		int index;
		ItemNode item;
		
		// For example, code 12345678 gives 12345678 % 1000000 = 345678, and 345678 / 1000 = 345. A
		// negative code yields a negative index that the length check passes, and the array access
		// then throws ArrayIndexOutOfBoundsException.
		index = PackUtil.toPackIndex(packCode);
		item = index < packs.length ? packs[index] : null;
		if(item == null) return null;
		
		return item.getItem();
	}
	
	@Override
	public ArrayList parseItems(LineReader reader, LineReader versionDef, GameConfig module, GameConfig versionModule)
	{
		String line;
		String[] parts;
		ArrayList result;
		ItemNode item;
		String userId;
		
		result = new ArrayList();
		// Skips the header line before the data lines.
		reader.readLine();
		
		String builtin = (String)AppState.settings.get("packs_builtin");

		if(Analytics.instance.getPlatform() != Platform.APP_ENGINE && builtin != null)
		{
			builtin.equals("all");
		}
		
		if(versionDef != null)
		{
			 return readPackList(reader, versionDef, module, versionModule, result);
		}
		
		// Blank lines are skipped. Input with no data line returns the empty list.
		do
		{
			line = reader.readLine();
			if(line == null) return result;
		}
		while(line.length() == 0);
		
		parts = line.split("\t");
		
		item = new ItemNode();
		// Column 8 is the checksum and column 9 the total. A line with fewer than ten columns
		// throws ArrayIndexOutOfBoundsException.
		item.setChecksum(Integer.parseInt(parts[8]));
		item.setTotal(Integer.parseInt(parts[9]));
		
		if(item.getTotal() == 0)
		{
			wholePack = true;
		}
		
		if(parts[0].length() > 0)
		{
			Objects.requireNonNull(PackFactory.create(PackKind.STANDARD));
			userId = config.userId;
			throw null;
		}
		
		item.setItem(null);
		throw null;
	}
	
	@Override
	public void setName(String readerId)
	{
		Iterator iterator;
		pack.PackRecord info;
		
		iterator = items.iterator();
		if(iterator.hasNext())
		{
			info = (pack.PackRecord)iterator.next();
			Objects.requireNonNull(info);
			info.setName(readerId);
			throw null;
		}
		
		// With an empty array, getItemByCode returns null for every code.
		packs = new ItemNode[0];
		
		iterator = items.iterator();
		if(iterator.hasNext())
		{
			Objects.requireNonNull((pack.PackRecord)iterator.next());
			throw null;
		}
	}
}
