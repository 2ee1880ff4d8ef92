package question;

import game.ArrayListener;
import game.OptionListener;
import game.Serializer;
import keyinput.KeyRecord;

/**
 * Key records saved for one word, identified by kind (the word index) and a name.
 */
public class NameKeys implements OptionListener, ArrayListener {
    private String name;
    private KeyRecord[] keys;
    private byte kind; // word index the keys belong to

    NameKeys() {
    }

    @Override
    public void onToggle(Serializer ser, byte sType, boolean optimizeStoredData) {
        switch (sType) {
            case 1:
                kind = ser.readByte();
                break;
            case 2: // Sent as type DataArray:
                // Reading the tag-2 array comes back through onCount and onElement with this
                // object as the listener.
                ser.readObject((byte)2, this, optimizeStoredData);
                break;
            case 3:
                name = ser.readString();
                break;
        }
    }

    @Override
    public OptionListener onElement(byte sType, int index, boolean optimizeStoredData) {
        switch (sType) {
            case 2:
                // Relies on onCount having allocated keys for tag 2. Without it, keys is null
                // here.
                keys[index] = new KeyRecord();
                return keys[index];
        }
        return null;
    }

    @Override
    public void onCount(byte sType, int length, boolean optimizeStoredData) {
        switch (sType) {
            case 2:
                keys = new KeyRecord[length];
                break;
        }
    }

    @Override
    public void onSelect(Serializer ser, boolean optimizeStoredData) {
        // All three fields are always written, whatever the output mode.
        ser.writeByte((byte) 1, kind);
        ser.writeObjects((byte) 2, keys, optimizeStoredData);
        ser.writeString((byte) 3, name);
    }

    public String getName() {
        return name;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }

    public KeyRecord[] getKeys() {
        return keys;
    }

    public void setKeys(KeyRecord[] keyRecords) {
        this.keys = keyRecords;
    }
}
