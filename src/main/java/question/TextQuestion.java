/*
 * Text question (type 1) with a level, a flag, a name, a label and an optional Tag object.
 * Non-optimized output writes the four plain fields, each only when it is nonzero or non-null.
 * Optimized output writes only the Tag, as a nested object under tag 1. The payload is kept in
 * memory only and is never read or written by the serializer.
 */
package question;

import game.Serializer;
import tagging.Tag;

public class TextQuestion extends Question {
    private byte level;
    private byte flag;
    private String name;
    private String label;
    private Tag tag;

    // Not serialized
    private Object payload;

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Creates the tag lazily; an existing tag is returned as it is, even if it was built with a
     * different category id.
     */
    public Tag getOrCreateTag(int categoryId) {
        if (tag == null) {
            tag = new Tag(categoryId);
        }
        return tag;
    }

    @Override
    public void onToggle(Serializer ser, byte sType, boolean optimizeStoredData) {
        switch (sType) {
            case 1:
                // A fresh Tag replaces any current one before its nested fields are read into it.
                tag = new Tag();
                ser.readObject(tag, optimizeStoredData);
                break;
            case 2:
                level = ser.readByte();
                break;
            case 3:
                flag = ser.readByte();
                break;
            case 4:
                name = ser.readString();
                break;
            case 5:
                label = ser.readString();
                break;
        }
    }

    @Override
    public void onSelect(Serializer ser, boolean optimizeStoredData) {
        if (optimizeStoredData) {
            if (tag != null) {
                ser.writeTaggedObject((byte) 1, tag, true);
            }
        } else {
            if (level != 0) {
                ser.writeByte((byte) 2, level);
            }

            if (flag != 0) {
                ser.writeByte((byte) 3, flag);
            }

            if (name != null) {
                ser.writeString((byte) 4, name);
            }

            if (label != null) {
                ser.writeString((byte) 5, label);
            }

        }
    }

    public byte getFlag() {
        return this.flag;
    }

    public String getLabel() {
        return this.label;
    }

    public byte getLevel() {
        return this.level;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public void clearTag() {
        tag = null;
    }

    public Tag getTag() {
        return tag;
    }
}
