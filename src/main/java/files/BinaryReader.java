/*
 * Reads fixed-size values from a ByteSource's stream and loops until each value is complete.
 * position counts the bytes consumed since beginRead and is used only in the end-of-data message.
 * readInt reuses one four-byte buffer, so calls on one instance must not overlap.
 */
package files;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads big-endian ints and byte runs from a ByteSource, the layout ByteWriter writes. It
 * keeps the count of bytes read since beginRead for error reports, so one reader serves one read
 * at a time.
 */
public class BinaryReader {
	private final byte[] intBytes = new byte[4];
	private int position;

	public void beginRead() {
		position = 0;
	}

	public int readInt(ByteSource source) throws IOException {
		readFully(intBytes, 4, source);
		// Big-endian: the bytes 00 00 01 02 give 258. Masking with 0xff keeps bytes above 127 from
		// being sign-extended.
		return ((intBytes[0] & 0xff) << 24) | ((intBytes[1] & 0xff) << 16) | ((intBytes[2] & 0xff) << 8) | (intBytes[3] & 0xff);
	}

	public byte[] readBytes(int count, ByteSource source) throws IOException {
		byte[] data = new byte[count];
		readFully(data, count, source);
		return data;
	}

	private void readFully(byte[] data, int count, ByteSource source) throws IOException {
		int done = 0;
		while (done < count) {
			// A stream may return fewer bytes than asked, so the loop keeps filling the rest of
			// the array.
			int n = source.stream().read(data, done, count - done);
			if (n < 0)
				throw new EOFException("End of data after " + (position + done) + " bytes");
			done += n;
		}
		// Advances only after a complete read.
		position += count;
	}
}
