/*
 * One indexed entry of a hint question, holding either hint text or a hinted flag, which reads
 * itself from and writes itself to a Serializer under tags 1 (index), 2 (text) and 3 (flag).
 * HintQuestion creates these and sets the index before it sets the text and flag.
 */
package question;

import game.OptionListener;
import game.Serializer;

/**
 * An indexed entry of a HintQuestion: either hint text or a hinted flag.
 */
public class Answer implements OptionListener {
    private byte index;
    private String text;
    private byte flag;

    Answer() {
    }

    public String getText() {
        return text;
    }

    /**
     * Masks to 0..255 because index is stored as a signed byte; setIndex(200) stores -56, and this
     * returns 200 again.
     */
    public int getIndex() {
        return index & 255;
    }

    @Override
    public void onToggle(Serializer ser, byte sType, boolean optimizeStoredData) {
        switch (sType) {
            case 1:
                index = ser.readByte();
                break;
            case 2:
                text = ser.readString();
                break;
            case 3:
                flag = ser.readByte();
                break;
        }
    }

    @Override
    public void onSelect(Serializer ser, boolean optimizeStoredData) {
        ser.writeByte((byte) 1, index);
        ser.writeString((byte) 2, text);
        ser.writeByte((byte) 3, flag);
    }

    public boolean isCorrect() {
        return flag == 1;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCorrect(boolean correct) {
        this.flag = correct ? (byte)1 : 0;
    }

    public void setIndex(int index) {
        this.index = (byte)index;
    }

}
