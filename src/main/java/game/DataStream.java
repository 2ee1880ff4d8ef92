/*
 * Serializes primitives and UTF-8 strings to and from one growable byte array. Writes append at
 * size and reads advance pos, both within the same buffer, so a stream is normally used for one
 * direction. Multi-byte values are built from writeByte and readByte calls, high byte first, and
 * toByteArray copies out the valid part.
 */
package game;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Big-endian reader and writer over one byte array, in the byte order of java.io.DataInput and
 * DataOutput. new DataStream(byte[]) reads the given bytes; new DataStream(int) starts an empty
 * buffer of that capacity for writing, which grows as needed. A string is an int byte count (-1
 * for null) followed by that many UTF-8 bytes. Reading past the end throws
 * IndexOutOfBoundsException; nothing throws a checked exception.
 */
public class DataStream {
    /**
     * Backing array; the byte[] constructor uses the given array itself, not a copy.
     */
    private byte[] buf;
    /**
     * Count of valid bytes: reads stop here and writes append here.
     */
    private int size;
    private int pos;

    public DataStream(byte[] data) {
        buf = data;
        size = data.length;
    }

    public DataStream(int capacity) {
        buf = new byte[capacity];
    }

    /** The bytes written (or given), from the start. */
    public byte[] toByteArray() {
        return Arrays.copyOf(buf, size);
    }

    /** Empties the stream for a new write. */
    public void reset() {
        size = 0;
        pos = 0;
    }

    public boolean hasMore() {
        return pos < size;
    }

    public void writeByte(int v) {
        // A full buffer doubles, or becomes 16 bytes when it was empty, so a capacity of 0 works.
        if (size == buf.length)
            buf = Arrays.copyOf(buf, Math.max(16, size * 2));
        buf[size++] = (byte) v;
    }

    public void writeBoolean(boolean v) {
        writeByte(v ? 1 : 0);
    }

    public void writeShort(int v) {
        writeByte(v >> 8);
        writeByte(v);
    }

    public void writeChar(int v) {
        writeShort(v);
    }

    public void writeInt(int v) {
        writeShort(v >> 16);
        writeShort(v);
    }

    public void writeLong(long v) {
        writeInt((int) (v >> 32));
        writeInt((int) v);
    }

    public void write(byte[] b) {
        for (byte x : b)
            writeByte(x);
    }

    public void writeString(String s) {
        if (s == null) {
            writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(b.length);
        write(b);
    }

    public byte readByte() {
        if (pos >= size)
            throw new IndexOutOfBoundsException("end of data at " + pos);
        return buf[pos++];
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public short readShort() {
        // The high byte keeps its sign and the low byte is masked, e.g. bytes 0xFF 0xFE give -256
        // | 254 = -2.
        return (short) ((readByte() << 8) | (readByte() & 255));
    }

    public char readChar() {
        return (char) readShort();
    }

    public int readInt() {
        // The low half is masked to 16 bits so a negative short does not fill the high bits, e.g.
        // shorts 1 and -1 give 0x0001FFFF.
        return (readShort() << 16) | (readShort() & 0xffff);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
    }

    public byte[] readBytes(int n) {
        // Comparing n with the remaining count avoids overflowing pos + n.
        if (n < 0 || n > size - pos)
            throw new IndexOutOfBoundsException("end of data at " + pos);
        pos += n;
        return Arrays.copyOfRange(buf, pos - n, pos);
    }

    /** Returns null for a string written as null. */
    public String readString() {
        int n = readInt();
        return n < 0 ? null : new String(readBytes(n), StandardCharsets.UTF_8);
    }
}
