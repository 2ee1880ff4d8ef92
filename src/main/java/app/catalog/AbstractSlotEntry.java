/*
 * Base for catalog entries that hold up to seven Question slots and two byte flags, and that move
 * them through a Serializer field by field. onSelect writes the flags as fields 6 and 7, then each
 * filled slot as a field 4 type followed by a field 5 object. onToggle reads the same ids back, so
 * a slot's type also serves as its array index and must lie in 0 to 6.
 */
package app.catalog;

import game.Serializer;
import game.OptionListener;
import question.ImageQuestion;
import question.Question;
import question.QuestionFactory;

public abstract class AbstractSlotEntry implements OptionListener
{
  private int state;
  protected byte firstFlag;
  protected byte secondFlag;
  protected Question[] slots;
  protected int index;

  public abstract double getWeight();

  public abstract boolean isEnabled();

  public abstract int getKind();

  public abstract Question createSlot();

  public AbstractSlotEntry(boolean allowSlots)
  {
    // Without allowSlots the array stays null, so hasSlots reports false and onSelect writes only
    // the flags; such entries must not receive fields 4 or 5.
    if (allowSlots) slots = new Question[7];
  }

  @Override
  public void onToggle(Serializer in, byte fieldId, boolean extended)
  {
    // Field 5 reads into slots[index], so it relies on an earlier field 4 having set index and,
    // where needed, created the slot.
    switch (fieldId) {
    case 4:
      index = in.readInt();
      // In extended mode only hint types get a fresh slot; other types keep whatever already sits
      // at that index.
      if ((extended) && (!QuestionFactory.isHintType(index))) break;
      slots[index] = createSlot();
      break;
    case 5:
      in.readObject(slots[index], extended);
      break;
    case 6:
      firstFlag = in.readByte();
      break;
    case 7:
      secondFlag = in.readByte();
      break;
    }
  }

  @Override
  public void onSelect(Serializer out, boolean extended)
  {
    if (!extended) {
      out.writeByte((byte)6, firstFlag);
      out.writeByte((byte)7, secondFlag);
    }

    if (slots != null) {
      Question[] slots = this.slots;

      for (int index = 0; index < slots.length; index++)
        if (slots[index] != null) {
          out.writeInt((byte)4, slots[index].getType());
          out.writeTaggedObject((byte)5, slots[index], extended);
        }
    }
  }

  public Question getSlot(int position)
  {
    return slots[position];
  }

  public int getFirstFlag() {
    return firstFlag;
  }

  public String getName() {
    ImageQuestion q = QuestionFactory.getImageQuestion(this);
    if (q != null) {
      return q.getUrl();
    }
    return null;
  }

  public int getState() {
    return state;
  }

  public String getLabel() {
    return null;
  }

  /** Items answered on the letter board (game type 1) draw filler letters from the LetterPicker. */
  public boolean usesLetterPicker() {
    return firstFlag == 1;
  }

  public boolean hasSlots() {
    return slots != null;
  }

  public void setSlot(int position, Question q) {
    slots[position] = q;
  }

  public void setState(int state)
  {
    this.state = state;
  }
}
