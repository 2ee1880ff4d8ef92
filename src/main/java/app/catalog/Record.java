/*
 * Holds the state of one game session, seeded from a PlayerSettings save file and a Header, and
 * writes progress back to the save file as it changes. The constructor copies saved fields only
 * for basic or special headers while a current game id is set; otherwise it stamps primary headers
 * with the current time and stops. A pack record, looked up from the type and cached, drives
 * progress readings, the key and the analytics prefix. Subclasses supply the two serialized
 * sections, text building and refresh, which setCurrent and setMaxValue call after each change.
 */
package app.catalog;

import config.AppState;
import config.GameConfig;
import game.DataStream;
import game.Environment;
import game.PlayerSettings;
import game.Preferences;
import pack.PackRecord;
import core.Analytics;

import java.util.Random;

public abstract class Record {
    public static final int IN_PROGRESS = 1;
    public static final int COMPLETED = 2;
    private static float [] STAR_MULTS = {1/3f, 0.5f, 1, 1, 4/3f, 4/3f, 1.5f, 1.5f, 2, 2};
    protected String name;
    protected GameConfig config;
    protected int points;
    private boolean interactive = true;
    protected int maxValue;
    protected int current;
    private int step;
    private String label = "0/0";
    private PackRecord pageSource;
    protected int slot;
    protected double ratio;
    private long deadline;
    private int level;
    private boolean finished;
    private boolean done;
    protected Random random = new Random();
    /**
     * Difficulty index, -1 until set; getCapacity accepts only 0 to 9, while saveProgress accepts
     * any value from 0 up.
     */
    protected int index = -1;
    protected Tally group;
    private int rank;
    private int type;
    private int cap;
    private int extra;
    /**
     * IN_PROGRESS or COMPLETED; isAdvanced reads it, and setCurrent holds its reading below full
     * until it is COMPLETED.
     */
    private int state = IN_PROGRESS;
    private PlayerSettings saveFile;
    private long timestamp;
    private Header header;
    protected Logger logger;
    protected Preferences settings;
    private boolean dirty;
    private int bonus;

    public Record(PlayerSettings parent, Header header) {
        this.saveFile = parent;
        this.header = header;
        name = header.getTitle();
        settings = Environment.getInstance().getPreferences();
        config = AppState.current();
        if (config.loggingEnabled) {
            logger = Logger.getInstance();
            interactive = false;
        }
        // By operator precedence this means neither basic nor special, or no current game; in
        // either case nothing is read from the save file.
        if (!header.isBasic() && !header.isSpecial() || parent.getCurrentGameId() == 0) {
            if (header.isPrimary()) {
                deadline = System.currentTimeMillis();
            }
            return;
        }
        timestamp = parent.getCreationTime();
        done = parent.isGameStarted();
        type = parent.getCurrentPackId();
        level = parent.getCurrentGameId();
        // A pack id of -1 is stored as 0, which hasType and loadCache treat as having no pack.
        if (type == -1) {
            type = 0;
        }
        // Runs after type is assigned so the pack lookup uses the saved pack id.
        loadCache();
        slot = parent.getGameNumInPack();
        step = parent.getGameTime();
        ratio = parent.getParTime();
        index = parent.getGameDifficulty();
        cap = parent.getAidsUsed();
        extra = parent.getPenaltyTimeAdded();
        deadline = parent.getLastPlayedTime();
        points = parent.getCoinsEarned();
        maxValue = parent.getCurrentItemsToFind();
        current = parent.getCurrentItemsFound();
        done = parent.isGameStarted();
        state = parent.isGameCompleted() ? COMPLETED : IN_PROGRESS;
    }

    public final boolean isDone() {
        return done;
    }

    public abstract boolean isReady();
    public abstract int getMaxLevel();

    public boolean isFinished() {
        return finished;
    }

    public int getCapacity() {
        if (index < 0 || index > 9) {
            return 0;
        }
        // Indexes outside 0 to 9 return 0 without touching the high scores; otherwise the result
        // is the rounded average of that ranking's filled slots.
        return saveFile.getHighScores().getRanking(index).getAverageScore();
    }

    public void addPoints(int points) {
        this.points += points;
        // The running total goes to the save file through setPackId, and setFinished(true) then
        // also runs markFinished.
        saveFile.setPackId(this.points);
        setFinished(true);
    }

    public void advance() {
        setCurrent(current + 1);
    }

    public final boolean isAdvanced() {
        return state == COMPLETED;
    }

    public boolean hasType() {
        return type != 0;
    }

    public int getPoints() {
        return points;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void saveMark() {
        saveFile.setStartTime(deadline);
    }

    public abstract void writeSecondary(DataStream out);
    public abstract void writePrimary(DataStream out);
    public abstract void readSecondary(DataStream in);
    public abstract void readPrimary(DataStream in);
    protected abstract StringBuilder buildText(int flags);
    protected abstract void refresh();
    public abstract int getSize();
    public abstract void describe(Receiver out);
    public abstract String getDescription();
    public int getIndex() {
        return index;
    }
    public String formatValue(int flags) {
        StringBuilder sb = buildText(flags);
        return sb.toString();
    }

    public int getSlot() {
        return slot;
    }

    public int saveProgress() {
        if (index >= 0) {
            // Reports and saves only when a difficulty index is set; the save call's result is
            // returned, and -1 means nothing was saved.
            Telemetry.reportLoss(step, index);
            return saveFile.saveHighScore(index, step);
        }
        return -1;
    }

    public Blob[] serialize() {
        DataStream ds;
        try {
            // One stream serves both sections, and reset between the writes keeps primary bytes
            // out of the second blob. Any exception is printed and gives null instead of a partial
            // array.
            ds = new DataStream(200000);
            Blob[] blobs = new Blob[2];
            writePrimary(ds);
            blobs[0] = new Blob(ds.toByteArray());
            ds.reset();
            writeSecondary(ds);
            blobs[1] = new Blob(ds.toByteArray());
            return blobs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static void appendLabeledInt(StringBuilder sb, int key, int value, boolean multi) {
        // Appends an optional newline, the resolved label text, a colon, then the value in bold
        // tags and a trailing space; for example, label Time with value 42 shows Time: 42 in bold.
        appendLabel(sb, key, multi);
        sb.append("<B>");
        sb.append(value);
        sb.append("</B> ");
    }

    public static void appendLabeledText(StringBuilder sb, int key, String value, boolean multi) {
        appendLabel(sb, key, multi);
        sb.append("<B>");
        sb.append(value);
        sb.append("</B> ");
    }

    private static void appendLabel(StringBuilder sb, int key, boolean multi) {
        if (multi) {
            sb.append("\n");
        }
        sb.append(Analytics.resources.getString(key));
        sb.append(": ");
    }

    public int getType() {
        return type;
    }

    /**
     * A group's value, when present, overrides the stored level.
     */
    public int getLevel() {
        if (group == null) {
            return level;
        }
        return group.getValue();
    }

    public Header getHeader() {
        return header;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public String toString() {
        return "";
    }

    public int getCurrent() {
        return current;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public final String getName() {
        return name;
    }

    public long getMark() {
        return deadline;
    }

    public final int getStep() {
        return step;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCurrent(int current) {
        // Clamped to maxValue, so advancing past the last item leaves current at maxValue.
        this.current = Math.min(current, maxValue);
        if (pageSource != null) {
            // With a pack, only types below 2000000 record a reading and update the save file;
            // larger types change only the field. For example, 5 of 8 found records 0.625.
            if (type < 2000000) {
                Reading reading = new Reading();
                reading.value = this.current * 1. / maxValue;
                reading.active = true;
                // When all items are found but state is not COMPLETED, the reading is held at
                // 0.99, below full.
                if (this.current == maxValue && !isAdvanced()) {
                    reading.value = 0.99;
                }
                pageSource.recordReading(slot, reading);
                saveFile.setCurrentItemsFound(this.current);
            }
        } else {
            saveFile.setCurrentItemsFound(this.current);
        }
        // Runs after every branch so the subclass can update its display from the new value.
        refresh();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        refresh();
    }

    public final void setName(String value) {
        name = value;
    }

    public void setMark(long mark) {
        deadline = mark;
    }

    public void incrementStep() {
        // The pre-increment makes the save file receive the new step.
        saveFile.setGameNumber(++step);
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final void setDeadline(long value) {
        deadline = value;
    }

    public void setType(int code) {
        this.type = code;
        // Cleared first because loadCache looks up a pack only when none is cached.
        pageSource = null;
        loadCache();
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public boolean isAvailable() {
        return true;
    }

    public PackRecord loadCache() {
        // Type 0 never triggers a lookup, so loadCache then returns null unless a pack is already
        // cached.
        if (type != 0 && pageSource == null) {
            pageSource = Shelf.forId(type).findById(type);
        }
        return pageSource;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void showHint(int widgetIndex, String text) {
        if (config.loggingEnabled) {
            // logger is assigned in the constructor only when this same flag is set.
            logger.record(widgetIndex, true, "HINT", text, true);
        }
    }

    public void setFinished(boolean value) {
        finished = value;
        if (value) {
            markFinished();
        }
    }

    public final void markFinished() {
        // True only on the call that first sets done, so setGameStarted runs at most once per
        // record, and only with the new UI while the save file's current game id equals
        // getLevel().
        boolean completed = !done;
        done = true;
        if (completed && saveFile.isUsingNewUi() && saveFile.getCurrentGameId() == getLevel()) {
            saveFile.setGameStarted();
        }
        finished = true;
    }

    public final void markDone() {
        done = true;
    }

    public void setAdvanced(boolean value) {
        state = value ? COMPLETED : IN_PROGRESS;
    }

    public String getKey() {
        loadCache();
        if (pageSource != null) {
            // Pack kind 1 gives P followed by the code; any other kind gives the code, #, the slot
            // and a literal 1, so code 7 at slot 3 gives 7#31. Without a pack the key is #
            // followed by the level.
            return pageSource.getKind() == 1 ? "P"+pageSource.getCode() : pageSource.getCode()+"#"+slot+"1";
        }
        return "#"+getLevel();
    }

    public void recordProgress(int order) {
        // Reports only once the ranking at index has counted 10 or more insert calls, including
        // ones that placed nothing.
        if (saveFile.getHighScores().getRanking(index).getInsertions() >= 10) {
            Telemetry.reportGain(order, index);
        }
    }

    public String getTitle() {
        return header.getLabel();
    }

    /** Changed since it was last saved. */
    public boolean isDirty() {
        return dirty;
    }

    public void setModified(boolean modified) {
        dirty = modified;
    }

    /** A persisted game has its state saved, so it is no longer dirty. */
    public void setPersisted(boolean persisted) {
        // Passing false leaves the flag unchanged.
        if (persisted)
            dirty = false;
    }

    /** Keeps the game clock in the save file when play stops. */
    public void stopClock() {
        // Stores step as the game number and then, through saveMark, stores the mark as the start
        // time.
        saveFile.setGameNumber(step);
        saveMark();
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    /** Difficulty index, as kept in a saved-game entry's depth. */
    public void setDepth(int depth) {
        index = depth;
    }

    /** Coins earned in this game, kept without finishing it. */
    public void addEarned(int amount) {
        points += amount;
        // Same save-file write as addPoints, but without setFinished.
        saveFile.setPackId(points);
    }

    /** Analytics name space of the game: its pack type, or the app's code. */
    public String getAnalyticsPrefix() {
        PackRecord pack = loadCache();
        return pack != null ? pack.getPackPrefix() : config.key;
    }

    /** Every item found. */
    public boolean isComplete() {
        // The maxValue check keeps a game with no items from counting as complete.
        return maxValue > 0 && current >= maxValue;
    }
}
