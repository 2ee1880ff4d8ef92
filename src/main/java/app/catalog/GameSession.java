/*
 * Keeps one quiz game's counters on top of Record: items found, items to find, points, step,
 * bonus, clock mark and completion flags. It ties them to the pack session held in Record's group
 * field. writePrimary and writeSecondary save progress, and readPrimary reads it back, buffering
 * the raw bytes until attachSession passes them to the session. readSecondary and commit fill the
 * counters from the game file and from the pack's first language entry. While the game is played,
 * prepare, recordAnswer, completeLevel and chargeCoins move it along, and the review methods fetch
 * answers and translations through QuestionFactory.
 */
package app.catalog;

import app.language.LayoutRegistry;
import app.quiz.PackBody;
import app.quiz.ScoredItem;
import game.DataStream;
import game.PlayerSettings;
import game.Serializer;
import pack.PackRecord;
import question.BlockQuestion;
import question.ImageQuestion;
import question.QuestionFactory;
import resources.LanguageIds;

/**
 * A quiz game: one pack's items played in one language, made by PuzzleScreen.createGame. Its pack
 * session (PackBody) is the Record's group, so getLevel gives the game id.
 * <pre>
 * game file (.hgf)   blob 0: the header, then readSecondary: the number of items to find
 *                    blob 1: the pack content, read by the session (readState)
 * state file (.hgs)  blob 0: writePrimary: the session's progress (tags 7, 8, 1) and this game's
 *                    counters (tags 20..27); read back by readPrimary, the session's part when the
 *                    session is attached
 *                    blob 1: writeSecondary: the session's state (writeState), read by restore
 * </pre>
 */
public class GameSession extends Record {
	/**
	 * Raw bytes of the progress blob taken by readPrimary, held until attachSession passes them to
	 * the session and then dropped; null when nothing is pending.
	 */
	private byte[] progressData;
	/**
	 * Coins of the last answered item, its weight rounded up (a weight of 2.1 gives 3); 0 when the
	 * session had no current item.
	 */
	private int answerValue;

	public GameSession(PlayerSettings settings, Header header) {
		super(settings, header);
	}

	public AbstractPackList getSession() {
		return (AbstractPackList) group;
	}

	public void setSession(AbstractPackList session) {
		group = session;
	}

	/** Makes session this game's and gives it the progress read with readPrimary. */
	public void attachSession(AbstractPackList session) {
		group = session;
		// Without an earlier readPrimary there is nothing to hand over, and the session keeps its
		// own state.
		if (progressData != null)
			session.readAt(new DataStream(progressData), getPack(), 0);
		// Cleared so a second attach does not replay the same progress into another session.
		progressData = null;
	}

	/** The game's pack. */
	public Table getPack() {
		// A null cache stays null through the cast, which getTier, commit and writePrimary check
		// for.
		return (Table) loadCache();
	}

	public PackRecord getContent() {
		return loadCache();
	}

	/**
	 * A new game of other's level: it carries the level's pack, and the level, its saved progress
	 * dropped, opens afresh as the current game (onSavedGameSelected).
	 */
	public void startOver(GameSession other, ListView manager) {
		setType(other.getType());
		setLevel(other.getLevel());
		String packKey = getContent().getPackKey();
		manager.addSelection(config.key, packKey, getLevel());
		manager.addPage(config.key, packKey, null, getLevel(), getType(), 0);
	}

	/** Restores the session's state from the state file's second blob; false if it is not one. */
	public boolean restore(DataStream state) {
		return getSession().isReady(state);
	}

	/** A new game: nothing found, clock at zero. */
	public void reset() {
		setStep(0);
		setCurrent(0);
	}

	public void start() {
		// The mark is the game's clock start in milliseconds; save later overwrites it with the
		// time of the turn.
		setMark(System.currentTimeMillis());
		((PackBody) getSession()).resetStartTime();
	}

	/** Once the language is set: the items to find are the visible ones, those done are found. */
	public void prepare() {
		AbstractPackList session = getSession();
		// With 10 visible items of which 4 are done, maxValue becomes 10 and current becomes 4.
		setMaxValue(session.getPackCount());
		setCurrent(session.getOffset());
	}

	/** The current item is answered: it is marked done and its coins are kept for getAnswerValue. */
	public void recordAnswer() {
		// The current item is read before the session records the answer, so the coins kept are
		// that item's.
		ScoredItem item = (ScoredItem) getSession().getNextPack();
		answerValue = item == null ? 0 : (int) Math.ceil(item.getWeight());
		((PackBody) getSession()).recordCurrentAnswer();
		markDone();
	}

	/** Coins for the last answer. */
	public int getAnswerValue() {
		return answerValue;
	}

	/** A move on the clue board changes the game. */
	public void advance(boolean moved) {
		// A move that changed nothing leaves the modified flag as it was; it is never cleared
		// here.
		if (moved)
			setModified(true);
	}

	/** All items found: the game counts as completed and earns one coin per item as a bonus. */
	public void completeLevel() {
		setAdvanced(true);
		// The bonus equals the number of items to find, e.g. 12 coins for a 12-item game.
		setBonus(getMaxValue());
	}

	/** Pays cost coins for a hint or a wrong pick. */
	public void chargeCoins(int cost, String reason) {
		PackCurrency.getInstance().spend(cost, true, reason, getAnalyticsPrefix(), false);
		setModified(true);
	}

	/** Price tier of the game's hints: its pack's tier, 1 while the pack is unknown. */
	public int getTier() {
		Table pack = getPack();
		return pack == null ? 1 : pack.getTier();
	}

	/** Keeps the time of this turn in the save file and the game's progress in its state file. */
	public void save() {
		// The mark is set before saveMark so that the time written is this turn's.
		setMark(System.currentTimeMillis());
		saveMark();
		((app.game.view.BaseGameView) app.game.view.AppHolder.instance.getHomeScreen()).saveGameIfNotFinished(true);
	}

	/** A list entry's game: its progress and points are its pack's in the current language. */
	public void commit() {
		Table pack = getPack();
		// Only the first language entry is used; a missing pack or entry leaves the counters
		// untouched.
		PackDescriptor entry = pack == null ? null : pack.getEntry(0);
		if (entry != null) {
			maxValue = entry.questionCount;
			// current is clamped to maxValue, so an entry with count 15 and questionCount 12 shows
			// 12/12.
			current = Math.min(entry.count, maxValue);
			points = entry.score;
		}
	}

	// The review of the answers

	/** The item's answer in the language played. */
	public String getSolution(AbstractSlotEntry item) {
		return QuestionFactory.getAllQuestion(item).getWord(((PackBody) getSession()).getLanguageIndex(), null);
	}

	/** The item's answer in the pack's first language, the key of its block text. */
	public String getSolutionKey(AbstractSlotEntry item) {
		return QuestionFactory.getAllQuestion(item).getWord(0, null);
	}

	/** An item's number: its play position counted from 1 (a clue item's key is its clue text). */
	public int getQuestionNumber(AbstractSlotEntry item, int position) {
		// Scans every slot up to getMaxIndex inclusive, and the last slot holding the item wins.
		// Without a match the given position is kept: an item at slot 3 gives 4, and an unmatched
		// item passed position 5 gives 6.
		for (int i = 0; i <= getSession().getMaxIndex(); i++)
			if (getSession().getPackAt(i) == item)
				position = i;
		return position + 1;
	}

	public boolean hasTranslation(AbstractSlotEntry item) {
		BlockQuestion block = QuestionFactory.getBlockQuestion(item);
		// Only a block question with text has a translation; an item with another question, or
		// without a block question, gives false.
		return block != null && block.isTextual();
	}

	public boolean hasMeaning(AbstractSlotEntry item) {
		// getTranslatedMeaning does not use its language argument, so null is enough here.
		return getTranslatedMeaning(item, null) != null;
	}

	/** The answer as the item's block text gives it for a language, or null. */
	public String getTranslatedName(AbstractSlotEntry item, String language) {
		BlockQuestion block = QuestionFactory.getBlockQuestion(item);
		// The first-language answer from getSolutionKey is the lookup key, and the language's
		// layout config picks the text.
		return block == null ? null : block.getChoiceText(0, getSolutionKey(item), LayoutRegistry.getInstance().getConfig(language));
	}

	/** What the answer means: the item's message, or null. */
	public String getTranslatedMeaning(AbstractSlotEntry item, String language) {
		ImageQuestion image = QuestionFactory.getImageQuestion(item);
		return image == null ? null : image.getMessage();
	}

	@Override
	public boolean isReady() {
		// For Record's generic callers, readiness is completion.
		return isComplete();
	}

	@Override
	public int getMaxLevel() {
		// The level count and the size both equal the number of items to find.
		return getMaxValue();
	}

	@Override
	public int getSize() {
		return getMaxValue();
	}

	@Override
	public void writePrimary(DataStream out) {
		// The pack's entry keeps the progress and points saved, as the state file gives them at the next start (commit).
		if (getPack() != null && getPack().getEntry(0) != null) {
			getPack().getEntry(0).count = getCurrent();
			getPack().getEntry(0).score = getPoints();
		}
		// With a session attached, its writer is used, so the session's progress goes into the
		// same blob; otherwise a plain writing Serializer holds only tags 20 to 27.
		Serializer s = getSession() != null ? getSession().createWriter(out) : new Serializer(out, true);
		// Tags 20 to 27 must match the cases in readPrimary; a new field needs the same new tag in
		// both.
		s.writeInt((byte) 20, getCurrent());
		s.writeInt((byte) 21, getMaxValue());
		s.writeInt((byte) 22, getPoints());
		s.writeInt((byte) 23, getStep());
		s.writeBoolean((byte) 24, isAdvanced());
		s.writeLong((byte) 25, getMark());
		s.writeInt((byte) 26, getBonus());
		s.writeBoolean((byte) 27, isFinished());
	}

	@Override
	public void readPrimary(DataStream in) {
		// The bytes are taken before the tags are parsed, so attachSession can later give the
		// session the same blob.
		progressData = in.toByteArray();
		// Only a started game has a state file, so a loaded one is not dropped as unplayed (loadSavedGame).
		markDone();
		Serializer s = new Serializer(in, false);
		// Tag 0 ends the list; tags outside 20 to 27 match no case here.
		for (byte tag = s.nextTag(); tag != 0; tag = s.nextTag()) {
			switch (tag) {
			case 20: current = s.readInt(); break;
			case 21: maxValue = s.readInt(); break;
			case 22: points = s.readInt(); break;
			case 23: setStep(s.readInt()); break;
			case 24: setAdvanced(s.readBoolean()); break;
			case 25: setMark(s.readLong()); break;
			case 26: setBonus(s.readInt()); break;
			// Only a true flag marks the game finished; false never clears a finish already set.
			case 27: if (s.readBoolean()) markFinished(); break;
			}
		}
	}

	@Override
	public void writeSecondary(DataStream out) {
		if (getSession() != null)
			getSession().writeState(out);
	}

	/** The game file's part after the header. */
	@Override
	public void readSecondary(DataStream in) {
		// Only the item count is read here; the pack content in the game file's second blob is
		// read by the session.
		maxValue = in.readInt();
	}

	@Override
	protected StringBuilder buildText(int flags) {
		StringBuilder sb = new StringBuilder();
		// Four found of ten gives the progress text 4/10.
		appendLabeledText(sb, LanguageIds.COLUMN_PROGRESS, getCurrent() + "/" + getMaxValue(), false);
		appendLabeledInt(sb, LanguageIds.COLUMN_SCORE, getPoints(), true);
		return sb;
	}

	/** Found items changed: the game has something new to save. */
	@Override
	protected void refresh() {
		setModified(true);
	}

	@Override
	public void describe(Receiver out) {
		// Each value goes out both as text and as a number, e.g. "4/10" with 4.
		out.receive(LanguageIds.COLUMN_PROGRESS, getCurrent() + "/" + getMaxValue(), getCurrent());
		out.receive(LanguageIds.COLUMN_SCORE, Integer.toString(getPoints()), getPoints());
	}

	@Override
	public String getDescription() {
		Table pack = getPack();
		// Falls back to the record's own name while the pack is not loaded.
		return pack != null ? pack.getDisplayName() : getName();
	}
}
