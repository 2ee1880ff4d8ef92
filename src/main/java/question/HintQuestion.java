/*
 * Hint question (type 5) holding a list of Answer entries keyed by index, each with either hint
 * text or a hinted flag. addHint and addAnswer find or create the entry for an index and overwrite
 * all its fields, while the getters look an index up without creating one. The list is created
 * lazily and is serialized, as tag-1 nested objects, only in optimized output.
 */
package question;

import game.Serializer;

import java.util.ArrayList;
import java.util.Iterator;

public class HintQuestion extends Question {
    private ArrayList answers;

    @Override
    public int getType() {
        return 5;
    }

    /**
     * Linear search by unsigned index, so only indices 0..255 can be found again. A newly appended
     * entry starts with index 0, and both callers set its real index right after.
     */
    private Answer findAnswer(int index, boolean createNew) {
        ArrayList answers = this.answers;
        if (answers == null) {
            this.answers = new ArrayList();
            answers = this.answers;
        }

        Iterator iterator = answers.iterator();
        Answer answer;
        while (iterator.hasNext()) {
            answer = (Answer) iterator.next();
            if (answer.getIndex() == index) {
                return answer;
            }
        }

        if (!createNew) {
            return null;
        } else {
            answer = new Answer();
            this.answers.add(answer);
            return answer;
        }
    }

    @Override
    public void onToggle(Serializer ser, byte sType, boolean optimizeStoredData) {
        if (sType == 1) {
            if (answers == null) {
                answers = new ArrayList();
            }

            Answer answer = new Answer();
            // Each tag-1 record yields one new Answer appended in stream order; duplicate indices
            // are kept, and lookups then return the first match.
            ser.readObject(answer, optimizeStoredData);
            answers.add(answer);
        }
    }

    public void addHint(int index, String hintValue) {
        Answer answer = findAnswer(index, true);
        answer.setIndex(index);
        answer.setText(hintValue);
        answer.setCorrect(false);
    }

    @Override
    public void onSelect(Serializer ser, boolean optimizeStoredData) {
        // Unlike the other types, answers are written only in optimized output, and only once one
        // has been added.
        if (!optimizeStoredData || answers == null)
            return;
        Iterator it = answers.iterator();
        while (it.hasNext()) {
            Answer answer = (Answer) it.next();
            ser.writeTaggedObject((byte) 1, answer, optimizeStoredData);
        }
    }

    public void addAnswer(int index, boolean isHinted) {
        Answer answer = findAnswer(index, true);
        answer.setIndex(index);
        answer.setText(null);
        answer.setCorrect(isHinted);
    }

    public String getHintText(int index) {
        Answer answer = findAnswer(index, false);
        return answer == null ? null : answer.getText();
    }

    public boolean isHinted(int index) {
        Answer answer = findAnswer(index, false);
        return answer != null ? answer.isCorrect() : false;
    }
}
