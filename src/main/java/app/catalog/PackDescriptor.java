/*
 * A mutable record with public fields for one pack language, saved and loaded as tagged fields
 * through the OptionListener callbacks. onSelect always writes the progress fields and adds the
 * descriptive fields only for a full save. onToggle reads back one tag at a time, so a
 * progress-only stream leaves key, name and questionCount as they were. isFinished and matches
 * test the progress against a minimum score.
 */
package app.catalog;

import game.OptionListener;
import game.Serializer;

/**
 * One language of a pack: its code (key) and the hash of that code (id), its name, question count
 * and the player's progress in it. Saved as tagged fields: 1 id, 3 count, 4 order, 5 progress,
 * 6 flag, 9 state, and with the content (not progress only) also 2 key, 7 name, 8 question count.
 */
public class PackDescriptor implements OptionListener {
	public int id;
	public String key;
	public String name;
	public int languageId;
	public int count;
	public int order;
	public int savedOrder;
	public int progress;
	public int flag;
	public int guesses;
	public int questionCount;
	public int requiredGuesses;
	public int score;
	public int index;
	public int sizeKb;
	public int downloaded;
	public boolean selected;
	/** State of the language that WordQuestion.remapStates carries over when the languages change. */
	public int state;

	/** All questions guessed (or limit, when not -1) with at least minScore points. */
	public boolean isFinished(int limit, int minScore) {
		// A negative limit needs the larger of questionCount and requiredGuesses. With 20
		// questions and 25 required, 25 guesses are needed; with limit 10, only 10.
		int needed = limit < 0 ? Math.max(questionCount, requiredGuesses) : limit;
		return guesses >= needed && score >= minScore;
	}

	/**
	 * Only the question count and the guessed progress are reset; count, order, flag and state
	 * keep their values.
	 */
	public void resetProgress(int questions) {
		questionCount = questions;
		guesses = 0;
		score = 0;
		progress = 0;
	}

	public boolean matches(int code, int minScore) {
		return id == code && score >= minScore;
	}

	public int total() {
		return sizeKb;
	}

	public String longLabel() {
		return name;
	}

	public String shortLabel() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	/** A selected language has been handled: the options are no longer pending or to notify. */
	public void applyTo(ConnectionOptions options) {
		options.pending = false;
		options.notified = false;
	}

	@Override
	public void onSelect(Serializer out, boolean progressOnly) {
		out.writeInt((byte) 1, id);
		out.writeInt((byte) 3, count);
		out.writeInt((byte) 4, order);
		out.writeInt((byte) 5, progress);
		out.writeInt((byte) 6, flag);
		out.writeInt((byte) 9, state);
		if (!progressOnly) {
			out.writeString((byte) 2, key);
			out.writeString((byte) 7, name);
			out.writeInt((byte) 8, questionCount);
		}
	}

	@Override
	public void onToggle(Serializer in, byte tag, boolean progressOnly) {
		// Unknown tags are ignored, and tags 2, 7 and 8 are read even when progressOnly is set.
		switch (tag) {
		case 1: id = in.readInt(); break;
		case 2: key = in.readString(); break;
		case 3: count = in.readInt(); break;
		case 4: order = in.readInt(); break;
		case 5: progress = in.readInt(); break;
		case 6: flag = in.readInt(); break;
		case 7: name = in.readString(); break;
		case 8: questionCount = in.readInt(); break;
		case 9: state = in.readInt(); break;
		}
	}
}
