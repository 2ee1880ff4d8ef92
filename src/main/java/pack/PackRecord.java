/*
 * Holds one pack-list row's common columns plus its ownership, download and per-game progress
 * state; language entries and pricing come from subclasses. A pack owns a run of game ids starting
 * at id, so a game's index is its id minus id, and many id-style getters all return id. Ownership
 * comes from selected or builtIn, availability from builtIn or cached, and solved state from the
 * readings that saved games report through recordReading. readExtraColumns reads order, so order
 * must already be set when it runs.
 */
package pack;

import app.catalog.PackDescriptor;
import app.catalog.Reading;
import app.catalog.Shelf;
import app.language.LanguageIndex;
import config.GameConfig;

/**
 * One pack of a pack list (a row of Shelf.parseItems): its columns, its owned, cached and download
 * state, and the games it holds. A pack's id is the id of its first game; its games are the next
 * getCount() ids. Subclasses (Table, QuizPack) hold the per-language entries.
 */
public abstract class PackRecord implements Comparable {
	/**
	 * First game's id; sorting, pack codes, product ids and owner ids all use it.
	 */
	private int id;
	private String title;
	private String subtitle;
	private String description;
	private String author;
	/**
	 * Order column: the pack's display number, which also names its folder and its slot in
	 * LanguageIndex.
	 */
	private int order;
	private int primaryCount;
	private int secondaryCount;
	private int tertiaryCount;
	private String code;
	private String label;
	private int version;
	private int amount;
	/**
	 * Zero lists the pack; any other value hides it.
	 */
	private int status;
	private boolean builtIn;
	/**
	 * Set when the pack is bought; builtIn also counts as owned, through isOwned.
	 */
	private boolean selected;
	private boolean alternate;
	private PackRecord previous;
	private int kind;
	private String primaryTag;
	private String secondaryTag;
	private String platformFilter;
	private String versionFilter;
	private int itemCount;
	/**
	 * Downloaded flag; setCached keeps each language's selected flag equal to it.
	 */
	private boolean cached;
	private boolean downloading;
	private boolean loading;
	private double progress;
	private int pendingMode;
	private long lastModified;
	/**
	 * Saved-game progress per game index: null until the first report, then grown as needed; a
	 * slot with no report stays null.
	 */
	private Reading[] readings;

	/** The number of games in the pack. */
	public abstract int getCount();

	public abstract boolean checkEntry(String key, int set, int code, int score);

	public abstract boolean isBlocked(int index);

	public abstract int getEntryValue(int index);

	public abstract PackDescriptor getEntry(int index);

	public abstract String getDisplayName();

	public abstract int getVisibleEntryCount();

	public abstract boolean isBrowsable();

	public abstract int getPrice();

	/** Reads the columns that follow the common ones. */
	public abstract void parseFromStrings(GameConfig config, String[] keys, String[] values, int start);

	/**
	 * Reads the columns that follow the common ones; then each language of the pack records the
	 * games the pack holds in it, under the pack's number (LanguageIndex, as the cached packs
	 * table reads them).
	 */
	public void readExtraColumns(GameConfig config, String[] keys, String[] values, int start) {
		// The subclass reads its columns first, since the loop below needs its entries and
		// getCount.
		parseFromStrings(config, keys, values, start);
		if (getEntries() != null)
			for (PackDescriptor language : getEntries()) {
				// Each language takes the pack's display number as its index, and LanguageIndex
				// records getCount slots under that number for the language.
				language.index = getPackDisplayNum();
				LanguageIndex.instance().groupFor(language.key).setSlotCount(language.index, getCount());
			}
	}

	/** Packs sort by id. */
	public int compareTo(Object o) {
		// Integer.compare is used instead of subtraction, so large ids of opposite sign cannot
		// overflow; comparing to a non-PackRecord throws ClassCastException.
		return Integer.compare(id, ((PackRecord) o).id);
	}

	/** Codes are stored as given. */
	public int encodeValue(int value) {
		return value;
	}

	/** Progress of one game, reported by its saved game. */
	public void recordReading(int slot, Reading reading) {
		// Grows the array to slot + 1 and keeps earlier readings: a report for slot 4 on a
		// length-2 array gives length 5, with slots 2 and 3 null. A negative slot throws.
		if (readings == null || readings.length <= slot)
			readings = java.util.Arrays.copyOf(readings == null ? new Reading[0] : readings, slot + 1);
		readings[slot] = reading;
	}

	/** A game is solved once its saved game reported it done, or when the whole pack is. */
	public boolean isSolved(int index) {
		return done(index) || isComplete();
	}

	/** A game not yet solved is started when it is opened fresh. */
	public boolean needsStart(int gameId) {
		// The game id is turned into an index relative to id before the check.
		return !isSolved(getGameIndex(gameId));
	}

	/** Every game of the pack solved. */
	public boolean isComplete() {
		for (int i = 0; i < getCount(); i++)
			if (!done(i))
				return false;
		// Reached only when every game is done; a pack with no games is never complete.
		return getCount() > 0;
	}

	private boolean done(int index) {
		// A game is done only when its reading exists and its value is at least 1; a slot past the
		// array, or one never reported, is not done.
		return readings != null && index < readings.length && readings[index] != null && readings[index].value >= 1;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFirstId() {
		return id;
	}

	public int getPackCode() {
		return id;
	}

	public int getPackId() {
		return id;
	}

	public int getProductId() {
		return id;
	}

	public int getOwnerId() {
		return id;
	}

	/** The pack code of a game: the pack's own id. */
	public int getPackCodeFor(int gameId) {
		return id;
	}

	public int getGameIndex(int gameId) {
		// No range check: with id 2000100, game 2000103 gives index 3, and an id outside the pack
		// gives a negative or too-large index.
		return gameId - id;
	}

	public int getGameCount() {
		return getCount();
	}

	/** Level name of a game, used in the names of its clue files: "L1" for the first game. */
	public String getLevelName(int gameId) {
		// With id 2000100, game 2000103 gives "L4".
		return "L" + (getGameIndex(gameId) + 1);
	}

	/** The two-letter pack type of the id's prefix, e.g. "QZ" for 2000100. */
	public String getPackType() {
		// Shelf maps the id to its type code, so every file-name and key getter built on this
		// depends on id.
		return Shelf.codeForType(id);
	}

	public String getPackKey() {
		return getPackType();
	}

	public String getPackPrefix() {
		return getPackType();
	}

	/** Packs are never split into batches. */
	public int getBatchNumber() {
		return -1;
	}

	/** Folder of an unpacked pack: its display number. */
	public int getFolderNumber() {
		return getPackDisplayNum();
	}

	/** The number in the pack's image names: the order column. */
	public int getPackDisplayNum() {
		return order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return getDisplayName();
	}

	public void setName(String name) {
		title = name;
	}

	public String getExtraName() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPrimaryCount(int count) {
		primaryCount = count;
	}

	public void setSecondaryCount(int count) {
		secondaryCount = count;
	}

	public void setTertiaryCount(int count) {
		tertiaryCount = count;
	}

	/** Price of the pack in real money (the first count column). */
	public int getRealCount() {
		return primaryCount;
	}

	/** Price of the pack in coins (the second count column). */
	public int getVirtualCount() {
		return secondaryCount;
	}

	/** Packs sold together (the third count column). */
	public int getQuantity() {
		return tertiaryCount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** 0 is a listed pack; other values hide it. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isEnabled() {
		// isEnabled and isHidden are exact opposites over status.
		return status == 0;
	}

	public boolean isHidden() {
		return status != 0;
	}

	public boolean isBundled() {
		return builtIn;
	}

	public boolean isBundledGame(int gameId) {
		return builtIn;
	}

	public void setBuiltIn(boolean builtIn) {
		this.builtIn = builtIn;
	}

	/** Owned: bought (marked on its Shelf) or bundled. */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setAlternate(boolean alternate) {
		this.alternate = alternate;
	}

	public boolean isOwned() {
		// Bundled packs count as owned even when never selected; isPurchased, getOwnedCount and
		// isLocked all follow this.
		return selected || builtIn;
	}

	public boolean isPurchased() {
		return isOwned();
	}

	public int getOwnedCount() {
		return isOwned() ? 1 : 0;
	}

	public boolean isLocked(String locale, String region, int category, int subtype) {
		return !isOwned();
	}

	public void setPrevious(PackRecord previous) {
		this.previous = previous;
	}

	/** The pack's series for linking: its label. */
	public String getSeries() {
		return label;
	}

	public String getGroup() {
		return author;
	}

	public int getEdition() {
		return version;
	}

	public String getVariant() {
		return author;
	}

	public int getTier() {
		return version;
	}

	public int getKind() {
		return kind;
	}

	public void setPackType(int kind) {
		this.kind = kind;
	}

	public boolean isQuizPack() {
		return kind == 2;
	}

	public boolean isFeatured() {
		// Featured whenever the amount column is positive.
		return amount > 0;
	}

	public void setPrimaryTag(String tag) {
		primaryTag = tag;
	}

	public void setSecondaryTag(String tag) {
		secondaryTag = tag;
	}

	public void setPlatformFilter(String filter) {
		platformFilter = filter;
	}

	public void setVersionFilter(String filter) {
		versionFilter = filter;
	}

	public void setItemCount(int count) {
		itemCount = count;
	}

	// Files on disk

	/** The files of a pack are filed under its pack type, e.g. "QZ". */
	public String getFileName() {
		return getPackType();
	}

	public String getKey() {
		return getPackType();
	}

	public String getSlug() {
		return code;
	}

	/** Bundled packs are never deleted. */
	public boolean isReadOnly() {
		return builtIn;
	}

	/** A pack is available once bundled or downloaded. */
	public boolean isAvailable(String language, int mode, int category, int subtype) {
		return builtIn || cached;
	}

	public boolean isAvailable() {
		return builtIn || cached;
	}

	public boolean isInstalled(int code) {
		return isAvailable();
	}

	/** No pack files are here: not bundled and not downloaded. */
	public boolean isEmpty() {
		return !isAvailable();
	}

	public boolean isDownloaded() {
		return cached;
	}

	/** The pack's languages (Table); null for packs without them. */
	public PackDescriptor[] getEntries() {
		return null;
	}

	/** A downloaded pack holds all its languages: each is marked selected, as CacheScreen lists them. */
	public void setCached(boolean cached) {
		this.cached = cached;
		// Packs without languages return null here, and then only the flag changes.
		if (getEntries() != null)
			for (PackDescriptor language : getEntries())
				language.selected = cached;
	}

	public void setDownloaded(boolean downloaded) {
		// Like setCompleted, resetCached, onDownloaded and markDeleted, this only calls setCached,
		// so the language flags stay in step.
		setCached(downloaded);
	}

	public void setCompleted(boolean completed) {
		setCached(completed);
	}

	public void resetCached() {
		setCached(false);
	}

	public void onDownloaded(String localPath) {
		setCached(true);
	}

	/** The download's file is in, bytes long: each language is as large, and wholly downloaded. */
	public void setDownloadSize(long bytes) {
		if (getEntries() != null)
			for (PackDescriptor language : getEntries())
				language.sizeKb = language.downloaded = (int) ((bytes + 1023) / 1024);
	}

	public void markDeleted(int code) {
		setCached(false);
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public boolean isBusy() {
		// Busy while either a download or a load runs; the two flags are set separately.
		return downloading || loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** Download progress, 0 to 1. */
	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public int getPendingMode() {
		return pendingMode;
	}

	public void setPendingMode(int mode) {
		pendingMode = mode;
	}

	public void setLastModified(long time) {
		lastModified = time;
	}
}
