/*
 * Reads and writes a tag-type-value record stream over a DataStream. Writers prefix each value
 * with head(tag, type). Readers call nextTag in a loop and then make one typed read per record,
 * with the pending field tracking the type of the record just announced. Nested objects recurse
 * through OptionListener.onSelect when writing and onToggle when reading, each closed by a 0 byte,
 * so readFields and skip stop where the writer ended.
 */
package game;

/**
 * The tagged stream that objects implementing OptionListener are read from and written to.
 *
 * Layout, over a big-endian DataStream: a sequence of records, each a tag byte (1..127), a type
 * byte and a value. Types and their values:
 * 1 byte, 2 boolean (one byte), 3 char (two bytes), 4 short, 5 int, 6 long,
 * 7 string (DataStream string: int byte count, -1 for null, then UTF-8),
 * 8 byte[], 9 short[], 10 int[], 11 String[] (int count, -1 for null, then the items),
 * 12 object (the object's own records, then a 0 byte),
 * 13 object array (int count, then per element a byte 1 and its records ending in 0, or a byte 0
 * for a null element).
 * Top-level records end with a 0 byte or the end of the data. A stream made with header = true
 * starts with the record (127, int, MAGIC), which checkMagic reads and nextTag passes over.
 * A reader may leave a record's value unread: the next nextTag skips it, so unknown tags are
 * ignored. Numbers read back with any numeric reader; null objects and arrays are not written.
 * The state flag of the read and write calls is handed unchanged to the objects' callbacks.
 */
public class Serializer {
    public static final int MAGIC = 1494512278;
    /**
     * Tag 127 is reserved for the header record, which nextTag never returns; tag 0 marks an end.
     */
    private static final byte HEADER = 127;
    private static final int BYTE = 1, BOOLEAN = 2, CHAR = 3, SHORT = 4, INT = 5, LONG = 6, STRING = 7,
            BYTES = 8, SHORTS = 9, INTS = 10, STRINGS = 11, OBJECT = 12, OBJECTS = 13;

    private final DataStream data;
    /** Type of the record whose tag nextTag returned and whose value is still unread, or 0. */
    private int pending;

    public Serializer(DataStream data, boolean header) {
        this.data = data;
        // The header record is written at construction, so pass true only for a stream being
        // written, before any other record.
        if (header)
            writeInt(HEADER, MAGIC);
    }

    /** Reads the header record; false when the stream does not start with this magic number. */
    public boolean checkMagic(int magic) {
        // Reads raw bytes without touching pending, so call it first, before nextTag. It returns
        // false on empty data, and the bytes it compared stay consumed.
        return data.hasMore() && data.readByte() == HEADER && data.readByte() == INT && data.readInt() == magic;
    }

    /** The tag of the next record, or 0 at the end of an object or of the data. */
    public byte nextTag() {
        while (true) {
            // A value the caller left unread is skipped first, so the stream is at the next tag.
            // pending is cleared before skipping because skip may recurse into nextTag for nested
            // objects.
            int unread = pending;
            pending = 0;
            skip(unread);
            if (!data.hasMore())
                return 0;
            byte tag = data.readByte();
            if (tag == 0)
                return 0;
            // A header record loops again, and the next pass skips its int value.
            pending = data.readByte();
            if (tag != HEADER)
                return tag;
        }
    }

    private void take(int type) {
        // A non-numeric value must be read with the reader of its own type; any mismatch throws
        // rather than misreading bytes.
        if (pending != type)
            throw new IllegalStateException("record of type " + pending + " read as type " + type);
        pending = 0;
    }

    private void skip(int type) {
        int n;
        switch (type) {
        case BYTE: case BOOLEAN: data.readByte(); break;
        case CHAR: case SHORT: data.readShort(); break;
        case INT: data.readInt(); break;
        case LONG: data.readLong(); break;
        case STRING: data.readString(); break;
        case BYTES: case SHORTS: case INTS:
            n = data.readInt();
            // A count of -1 marks a null array with no elements following. Element width is 1, 2
            // or 4 bytes, e.g. 3 shorts skip 6 bytes.
            if (n > 0) data.readBytes(n * (type == BYTES ? 1 : type == SHORTS ? 2 : 4));
            break;
        case STRINGS: readStrings(data.readInt()); break;
        // Nested records are consumed by reading their fields into no listener until the closing 0
        // byte.
        case OBJECT: readFields(null, false); break;
        case OBJECTS:
            n = data.readInt();
            for (int i = 0; i < n; i++)
                if (data.readByte() != 0) readFields(null, false);
            break;
        }
    }

    private long number() {
        int type = pending;
        pending = 0;
        // Any numeric type is accepted and cast by the caller, e.g. an int 300 read by readByte
        // gives 44.
        switch (type) {
        case BYTE: return data.readByte();
        case BOOLEAN: return data.readBoolean() ? 1 : 0;
        case CHAR: return data.readChar();
        case SHORT: return data.readShort();
        case INT: return data.readInt();
        case LONG: return data.readLong();
        }
        throw new IllegalStateException("record of type " + type + " read as a number");
    }

    public byte readByte() { return (byte) number(); }
    public boolean readBoolean() { return number() != 0; }
    public char readChar() { return (char) number(); }
    public short readShort() { return (short) number(); }
    public int readInt() { return (int) number(); }
    public long readLong() { return number(); }

    public String readString() {
        take(STRING);
        return data.readString();
    }

    public byte[] readBytes() {
        take(BYTES);
        int n = data.readInt();
        return n < 0 ? null : data.readBytes(n);
    }

    public short[] readShorts() {
        take(SHORTS);
        int n = data.readInt();
        if (n < 0) return null;
        short[] a = new short[n];
        for (int i = 0; i < n; i++) a[i] = data.readShort();
        return a;
    }

    public int[] readInts() {
        take(INTS);
        int n = data.readInt();
        if (n < 0) return null;
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = data.readInt();
        return a;
    }

    public String[] readStrings() {
        take(STRINGS);
        return readStrings(data.readInt());
    }

    private String[] readStrings(int n) {
        if (n < 0) return null;
        String[] a = new String[n];
        for (int i = 0; i < n; i++) a[i] = data.readString();
        return a;
    }

    /** Reads an object record into o, one onToggle per field; a null o skips it. */
    public void readObject(OptionListener o, boolean state) {
        take(OBJECT);
        readFields(o, state);
    }

    private void readFields(OptionListener o, boolean state) {
        // Runs until the closing 0 byte or the end of data; fields the listener does not read are
        // skipped by the next nextTag.
        for (byte tag = nextTag(); tag != 0; tag = nextTag())
            if (o != null)
                o.onToggle(this, tag, state);
    }

    /** Reads an object array record through the listener's onCount and onElement. */
    public void readObject(byte tag, ArrayListener l, boolean state) {
        take(OBJECTS);
        int n = data.readInt();
        // The listener hears the length before any element and returns a target for each present
        // element from onElement; a null target makes readFields skip that element's records.
        l.onCount(tag, n, state);
        for (int i = 0; i < n; i++)
            if (data.readByte() != 0)
                readFields(l.onElement(tag, i, state), state);
    }

    private void head(byte tag, int type) {
        data.writeByte(tag);
        data.writeByte(type);
    }

    public void writeByte(byte tag, byte v) { head(tag, BYTE); data.writeByte(v); }
    public void writeBoolean(byte tag, boolean v) { head(tag, BOOLEAN); data.writeBoolean(v); }
    public void writeChar(byte tag, char v) { head(tag, CHAR); data.writeChar(v); }
    public void writeShort(byte tag, short v) { head(tag, SHORT); data.writeShort(v); }
    public void writeInt(byte tag, int v) { head(tag, INT); data.writeInt(v); }
    public void writeLong(byte tag, long v) { head(tag, LONG); data.writeLong(v); }

    /** A null string is written and reads back as null. */
    public void writeString(byte tag, String v) { head(tag, STRING); data.writeString(v); }

    public void writeBytes(byte tag, byte[] v) {
        head(tag, BYTES);
        data.writeInt(v == null ? -1 : v.length);
        if (v != null) data.write(v);
    }

    public void writeShorts(byte tag, short[] v) {
        head(tag, SHORTS);
        data.writeInt(v == null ? -1 : v.length);
        if (v != null) for (short x : v) data.writeShort(x);
    }

    public void writeInts(byte tag, int[] v) {
        head(tag, INTS);
        data.writeInt(v == null ? -1 : v.length);
        if (v != null) for (int x : v) data.writeInt(x);
    }

    public void writeStringArray(byte tag, String[] v) {
        head(tag, STRINGS);
        data.writeInt(v == null ? -1 : v.length);
        if (v != null) for (String x : v) data.writeString(x);
    }

    /** Writes o's fields (its onSelect) as an object record; nothing for a null o. */
    public void writeTaggedObject(byte tag, OptionListener o, boolean state) {
        // A null object leaves no record, so the reader sees the tag absent rather than null.
        if (o == null) return;
        head(tag, OBJECT);
        o.onSelect(this, state);
        // The 0 byte closes the object so readFields stops here.
        data.writeByte(0);
    }

    /** Writes an object array record; nothing for a null array. */
    public void writeObjects(byte tag, OptionListener[] a, boolean state) {
        if (a == null) return;
        head(tag, OBJECTS);
        data.writeInt(a.length);
        for (OptionListener o : a) {
            // The presence byte matches readObject's per-element readByte, so null elements keep
            // their index.
            data.writeBoolean(o != null);
            if (o != null) {
                o.onSelect(this, state);
                data.writeByte(0);
            }
        }
    }
}
