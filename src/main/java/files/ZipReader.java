/*
 * Walks a zip stream entry by entry. Every entry it hands out shares the one ZipInputStream, so an
 * entry is readable only until nextEntry is called again.
 */
package files;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip one entry after the other, in the order they are stored.
 */
public class ZipReader {
	private final ZipInputStream zip;

	public ZipReader(InputStream in) {
		zip = new ZipInputStream(in);
	}

	/** The next entry, or null at the end. */
	public ZipEntrySource nextEntry() throws IOException {
		// getNextEntry closes the current entry first, so any unread bytes of the previous entry
		// are skipped.
		ZipEntry entry = zip.getNextEntry();
		return entry == null ? null : new ZipEntrySource(zip, entry.getName());
	}

	public void close() {
		try {
			// Closes the underlying input stream too, which ends every entry handed out.
			zip.close();
		}
		catch (IOException e) {}
	}
}
