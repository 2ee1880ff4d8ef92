/*
 * A ByteSource over a ZipInputStream that is positioned at one entry; reads through stream()
 * return that entry's bytes until its end.
 */
package files;

import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * One entry of a zip read by ZipReader: its name and its bytes. Closing it closes only the entry,
 * not the zip.
 */
public class ZipEntrySource extends ByteSource {
	private final String name;

	ZipEntrySource(ZipInputStream zip, String name) {
		super(zip);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public void close() {
		// closeEntry moves past the rest of the entry so that ZipReader.nextEntry can continue,
		// and leaves the zip stream open.
		try {
			((ZipInputStream) in).closeEntry();
		}
		catch (IOException e) {}
	}
}
