/*
 * Static writers that put big-endian ints and copied byte runs into a caller's buffer. Each
 * returns the next free offset, so calls chain; one more writes the filled part to a stream.
 */
package files;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Fills a byte buffer in the layout BinaryReader reads: big-endian ints and raw byte runs.
 */
public class ByteWriter {
	/** Returns the offset after the int. */
	public static int writeInt(int value, byte[] buffer, int offset) {
		// The most significant byte goes first, so 258 is written as 00 00 01 02, which
		// BinaryReader.readInt reads back as 258.
		buffer[offset] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >>> 16);
		buffer[offset + 2] = (byte) (value >>> 8);
		buffer[offset + 3] = (byte) value;
		return offset + 4;
	}

	/** Returns the offset after the copied bytes. */
	public static int writeBytes(byte[] source, int length, byte[] buffer, int offset) {
		// The buffer needs room for length bytes from offset, or arraycopy throws.
		System.arraycopy(source, 0, buffer, offset, length);
		return offset + length;
	}

	public static void writeTo(OutputStream out, byte[] buffer, int length) throws IOException {
		out.write(buffer, 0, length);
	}
}
