/*
 * Wraps an InputStream that it owns. read fills the buffer from offset 0, stream exposes the raw
 * stream to readers, and close swallows IOException.
 */
package files;

import java.io.IOException;
import java.io.InputStream;

/**
 * A readable byte source (a file, a bundled asset or a zip entry) for BinaryReader and the line
 * reader. close() never throws, so callers may close it from catch blocks.
 */
public class ByteSource {
	protected final InputStream in;

	public ByteSource(InputStream in) {
		this.in = in;
	}

	/** Reads up to buffer.length bytes; -1 at the end. */
	public int read(byte[] buffer) throws IOException {
		// May return fewer than buffer.length bytes even before the end.
		return in.read(buffer, 0, buffer.length);
	}

	public InputStream stream() {
		return in;
	}

	public void close() {
		try {
			in.close();
		}
		catch (IOException e) {}
	}
}
