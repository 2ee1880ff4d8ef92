/*
 * A type 3 question whose correct words are the first answerCount entries of the words array. The
 * chosen flags are created on the first setChosen or read from data. onToggle reads fields by tag,
 * and onSelect writes the content tags when state is false and the chosen flags when it is true.
 */
package stats;

import game.Serializer;
import question.Question;

/**
 * Question of type 3 ("Circle"): a list of words of which the first answerCount are correct. The
 * player circles words; it is solved when every correct word is chosen, and active once a wrong
 * word has been chosen. Words and the answer count are content; the chosen flags are state.
 */
public class StatsComponent extends Question {
    private String[] words;
    private byte answerCount;
    /**
     * One flag per word, 1 for chosen; null means nothing has been chosen yet.
     */
    private byte[] chosen;

    @Override
    public int getType() {
        return 3;
    }

    public String[] getWords() {
        return words;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public boolean isCorrect(int index) {
        // Correctness is by position only: with answerCount 2, indices 0 and 1 are correct.
        return index < answerCount;
    }

    public boolean checkChoice(int index) {
        return isCorrect(index);
    }

    public boolean isChosen(int index) {
        // With no flags yet, every word counts as not chosen.
        return chosen != null && chosen[index] != 0;
    }

    public void setChosen(int index, boolean value) {
        // Allocated on first use, one flag per word, so words must already be loaded.
        if (chosen == null)
            chosen = new byte[words.length];
        chosen[index] = (byte) (value ? 1 : 0);
    }

    public int getChosenCount() {
        int n = 0;
        for (int i = 0; i < words.length; i++)
            if (isChosen(i))
                n++;
        return n;
    }

    public boolean isSolved() {
        // With 5 words and answerCount 2, choosing 0 and 1 solves it even if 3 is chosen too.
        for (int i = 0; i < answerCount; i++)
            if (!isChosen(i))
                return false;
        return true;
    }

    public boolean isActive() {
        // Only the words after the correct ones are checked: choosing index 3 of 5 with
        // answerCount 2 makes it active.
        for (int i = answerCount; i < words.length; i++)
            if (isChosen(i))
                return true;
        return false;
    }

    @Override
    public void onToggle(Serializer ser, byte tag, boolean state) {
        // Unknown tags are ignored.
        switch (tag) {
        case 1: words = ser.readStrings(); break;
        case 2: answerCount = ser.readByte(); break;
        case 3: chosen = ser.readBytes(); break;
        }
    }

    @Override
    public void onSelect(Serializer ser, boolean state) {
        // False writes the content (tags 1 and 2); true writes only the flags, and nothing at all
        // before any choice.
        if (!state) {
            ser.writeStringArray((byte) 1, words);
            ser.writeByte((byte) 2, answerCount);
        } else if (chosen != null) {
            ser.writeBytes((byte) 3, chosen);
        }
    }
}
