/*
 * Represents a quiz pack (pack type 2) whose entries are per-language descriptors, each with a
 * question count, guesses and required guesses. parseFromStrings builds the entries and pack ids
 * from config rows, and several accessors then look up the entry for AppState's current key. Price
 * comes from that entry's question count, completion from any entry being finished, and
 * compareByPriority ranks packs against each other. usedPackIds is a shared flag table, indexed by
 * pack id, that the ranking reads.
 */
package app.catalog;

import config.AppState;
import config.GameConfig;
import core.NumberFormatter;
import core.StringHash;
import pack.PackRecord;

public class QuizPack extends Table {
	/**
	 * buildImagePath appends MQ or LQ directly onto this value, with no separator.
	 */
	public static String packImageDir = "quiz/packimages";
	/**
	 * Shared by all packs and indexed directly by pack id, so it must be longer than the largest
	 * id read; null makes every pack count as claimed.
	 */
	public static boolean[] usedPackIds;
	
	private long startTime;
	private int difficulty;
	private int[] packIds;
	private long expiryTime;
	private boolean completed;

	public QuizPack() {
		setPackType(2);
	}

	// Base price by the current entry's question count
	private int costForCount() {
		// Example: 35 questions fall in the 30 to 39 band and cost 60; 80 or more cost 160.
		int count = findEntry(AppState.currentKey, AppState.currentKeyHash).questionCount;

		if (count < 20) return 30;
		if (count < 30) return 40;
		if (count < 40) return 60;
		if (count < 50) return 80;
		if (count < 60) return 100;
		if (count < 70) return 120;
		if (count < 80) return 140;
		return 160;
	}

	// Returns true if none of the given pack's IDs is set in usedPackIds.
	private boolean isUnclaimed(QuizPack other) {
		if (usedPackIds == null) return false;
		int[] ids = other.getPackIds();
		for (int i = 0; i < ids.length; i++) {
			if (usedPackIds[ids[i]]) return false;
		}
		return true;
	}

	@Override
	public int getEntryValue(int index) {
		return -1;
	}

	@Override
	public PackDescriptor getEntry(int index) {
		return findEntry(AppState.currentKey, AppState.currentKeyHash);
	}

	@Override
	public String getDisplayName() {
		PackDescriptor entry = findEntry(AppState.currentKey, AppState.currentKeyHash);
		if (entry != null) {
			return entry.name;
		}
		return getTitle();
	}

	@Override
	public int getVisibleEntryCount() {
		return 1;
	}
	
	// Orders by completion, featured flag, unclaimed IDs, entry score, then name
	public int compareByPriority(PackRecord record) {
		String ctxt = AppState.currentKey;
		QuizPack otherPack = (QuizPack)record;
		
		int ownIndex = indexOf(ctxt, 0);
		PackDescriptor ownLevel = entries[ownIndex];
		// Complete means guesses reach both questionCount and requiredGuesses, e.g. 20 guesses
		// with 20 questions and 18 required.
		boolean iscomplete = ownLevel.guesses >= ownLevel.questionCount
				&& ownLevel.guesses >= ownLevel.requiredGuesses ? true : false;
		
		int otherIndex = otherPack.indexOf(ctxt, 0);
		PackDescriptor otherLevel = otherPack.entries[otherIndex];
		boolean otherComplete = otherLevel.guesses >= otherLevel.questionCount && otherLevel.guesses >= otherLevel.requiredGuesses ? true:false;
		
		// Complete packs sort after incomplete ones.
		if(iscomplete && !otherComplete) {
			return 1;
		}
		if(!iscomplete && otherComplete) {
			return -1;
		}
		// featured packs sort before the others
		if (isFeatured() && !otherPack.isFeatured()) {
			return -1;
		} else if (!isFeatured() && otherPack.isFeatured()) {
			return 1;
		}
		boolean isUnclaimed = isUnclaimed(this);
		boolean otherUnclaimed = isUnclaimed(otherPack);

		// A pack whose ids are all unclaimed sorts after one with a used id.
		if (isUnclaimed && !otherUnclaimed)
			return 1;
		if (!isUnclaimed && otherUnclaimed)
			return -1;

		int ownScore, otherScore;
		ownScore = getEntryScore(ctxt, 0);
		otherScore = otherPack.getEntryScore(ctxt, 0);
		if (ownScore != otherScore) {
			// A higher entry score sorts first.
			return ownScore >= otherScore ? -1 : 1;
		}

		// Ties fall back to the entry names for the current key.
		return ownLevel.name.compareTo(otherLevel.name);
	}
	@Override
	public boolean isLoaded() {
		return entries != null;
	}

	@Override
	public boolean isBrowsable() {
		return false;
	}
	public long getStartTime() {
		return this.startTime;
	}

	public int getDifficulty() {
		return this.difficulty;
	}

	/**
	 * Example: a base price of 60 becomes 180 when highPrices is set; a completed pack costs 0.
	 */
	public int getPrice() {
		if (this.completed) {
			return 0;
		} else {
			int basePrice = costForCount();
			return AppState.current().highPrices ? basePrice * 3 : basePrice;
		}
	}

	public int[] getPackIds() {
		return this.packIds;
	}

	public long getExpiryTime() {
		return this.expiryTime;
	}

	/**
	 * Examples with a prefix other than QZ: size 1 gives quiz/packimages/pack_003.jpg and size 3
	 * gives quiz/packimagesLQ/pack_003_lq.jpg; sizes other than 2 and 3 add no quality marks.
	 */
	public String buildImagePath(int size) {
		StringBuilder pathBuilder = new StringBuilder(packImageDir);

		// For MQ & LQ, appends the respective size string to packImageDir
		if (size == 2) {
			pathBuilder.append("MQ");
		} else if (size == 3) {
			pathBuilder.append("LQ");
		}

		// "/pack_003" file formatting
		pathBuilder.append("/pack_");
		if (this.getPackPrefix().equals("QZ")) {
			// display number padded to three digits
			pathBuilder.append(NumberFormatter.padNumber(this.getPackDisplayNum(), 3));
		} else {
			// other prefixes use the default image number
			pathBuilder.append("003");
		}

		// quality suffix and ".jpg" extension
		if (size == 2) {
			pathBuilder.append("_mq");
		} else if (size == 3) {
			pathBuilder.append("_lq");
		}
		pathBuilder.append(".jpg");

		String imgPath = pathBuilder.toString();
		return imgPath;
	}

	/**
	 * Sets completed when any entry is finished; the flag is never cleared here, so a completed
	 * pack stays completed.
	 */
	public void updateCompletion() {
		if (this.entries == null) {
			return;
		}

		PackDescriptor[] levels = this.entries;
		int levelCount = levels.length;

		for (int index = 0; index < levelCount; ++index) {
			PackDescriptor level = levels[index];
			if (level.isFinished(-1, 0)) {
				this.completed = true;
			}
		}

	}

	@Override
	public boolean isComplete() {
		return completed;
	}

	/**
	 * For play, a quiz pack's content counts as available once its entry for the language is
	 * played through: the game screen then shows its review instead of the next question, and a
	 * pack that is not played through is kept (or fetched) for play.
	 */
	@Override
	public boolean isAvailable(String language, int mode, int level, int index) {
		PackDescriptor entry = findEntry(language, StringHash.hash(language));
		return entry != null && entry.isFinished(-1, 0);
	}

	public void markCompleted() {
		this.completed = true;
	}

	public void setStartTime(long startTimestamp) {
		this.startTime = startTimestamp;
	}

	/**
	 * Overwrites the guesses of the entry for the current key.
	 */
	public void setLevelGuess(int levelGuesses) {
		PackDescriptor level = findEntry(AppState.currentKey, AppState.currentKeyHash);
		level.guesses = levelGuesses;
	}

	public void setDifficulty(int difficultyIn) {
		this.difficulty = difficultyIn;
	}

	/**
	 * Each new entry that matches an existing one by key and id takes over its requiredGuesses and
	 * has its progress reset to its question count; the array is then replaced whether or not
	 * either side was null.
	 */
	public void setLevels(PackDescriptor[] levelsIn) {
		if (this.entries != null && levelsIn != null) {
			PackDescriptor[] newLevels = levelsIn;
			int levelCount = levelsIn.length;

			for (int index = 0; index < levelCount; ++index) {
				PackDescriptor newLevel = newLevels[index];
				PackDescriptor oldLevel = this.findEntry(newLevel.key, newLevel.id);
				if (oldLevel.id == newLevel.id) {
					newLevel.requiredGuesses = oldLevel.requiredGuesses;
					newLevel.resetProgress(newLevel.questionCount);
				}
			}
		}

		this.entries = levelsIn;
		// The new languages are as downloaded as the pack.
		setCached(isDownloaded());
	}

	public void setExpiryTime(long expiryTimestamp) {
		this.expiryTime = expiryTimestamp;
	}

	/**
	 * Reads values from start: the pack count, a comma-separated id list, then the remaining
	 * values split in half, question counts first and names second, with keys taken from the same
	 * positions as the counts. Example: start 0 and values 5, "1,2", 20, 30, Alpha, Beta give
	 * count 5, ids [1, 2] and two entries keyed keys[2] and keys[3] with 20 and 30 questions,
	 * named Alpha and Beta.
	 */
	@Override
	public void parseFromStrings(GameConfig config, String[] keys, String[] values,
			int start) {
		this.setPrimaryTag(config.primaryTag);
		this.setSecondaryTag(config.secondaryTag);
		this.setPlatformFilter("*");
		this.setVersionFilter("*");
		this.count = Integer.parseInt(values[start]);
		int pos = start + 1;
		String[] idParts = values[pos++].split(",");
		this.packIds = new int[idParts.length];

		int idx;
		for (idx = 0; idx < this.packIds.length; ++idx) {
			this.packIds[idx] = Integer.parseInt(idParts[idx]);
		}

		// An odd leftover value is dropped by the integer division.
		this.entries = new PackDescriptor[(values.length - pos) / 2];

		for (idx = 0; idx < this.entries.length; ++idx) {
			this.entries[idx] = new PackDescriptor();
			this.entries[idx].id = StringHash.hash(this.entries[idx].key = keys[pos]);
			this.entries[idx].questionCount = Integer.parseInt(values[pos++]);
			this.entries[idx].resetProgress(this.entries[idx].questionCount);
			// Each entry starts out needing as many guesses as it has questions.
			this.entries[idx].requiredGuesses = this.entries[idx].questionCount;
		}

		for (idx = 0; idx < this.entries.length; ++idx) {
			this.entries[idx].name = values[pos++];
		}

	}

	@Override
	public int compareTo(Object o) {
		// An argument that is not a QuizPack fails the cast in compareByPriority.
		return compareByPriority((PackRecord) o);
	}

	@Override
	public String toString() {
		return "QuizPack [getExtraName()=" + getExtraName() + ", getPackDisplayNum()=" + getPackDisplayNum() + "]";
	}
}
