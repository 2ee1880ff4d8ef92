/*
 * Opens the program's data through a static instance that can be replaced. Bundled assets come
 * from the classpath under assets/, with pack files under assets/packs/; plain files and zips come
 * from the file system. Each opener returns null when its data is missing, so callers must check
 * for null before reading.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import data.LineReader;

/**
 * Opens the program's data: bundled assets (classpath resources under assets/, pack folders and
 * bundled pack zips under assets/packs/), plain files, zips, and the downloader.
 */
public class IoFactory {
	/**
	 * Not final, so another factory can be assigned in its place.
	 */
	public static IoFactory instance = new IoFactory();

	public Downloader createDownloader(DownloadListener listener) {
		return new Downloader(listener);
	}

	/**
	 * kind "packs" reads from assets/packs/, anything else ("csv") from assets/. The type id is
	 * the pack type's config id, or -1; every type shares the one asset set. Null if missing.
	 */
	public ByteSource openAsset(String path, String kind, int typeId) {
		// Path x.csv with kind csv opens assets/x.csv; with kind packs it opens
		// assets/packs/x.csv.
		InputStream in = openResource(("packs".equals(kind) ? "packs/" : "") + path);
		return in == null ? null : new ByteSource(in);
	}

	/** Null if the file is missing. */
	public ByteSource openFile(String path) {
		try {
			return new ByteSource(new FileInputStream(path));
		}
		catch (IOException e) {
			// A missing or unreadable file comes back as null.
			return null;
		}
	}

	public LineReader openTextReader(ByteSource source, String charset) {
		// The reader wraps the source's own stream, so closing the source ends the reader as well.
		return new LineReader(source.stream(), charset);
	}

	/** A pack zip bundled under assets/packs/, or null. */
	public ZipReader openBundledPack(String packType, String fileName, int gameId) {
		// Only fileName picks the resource.
		InputStream in = openResource("packs/" + fileName);
		return in == null ? null : new ZipReader(in);
	}

	/** Null if the file is missing. */
	public ZipReader openZip(File file) {
		ByteSource source = openFile(file.getPath());
		// The ZipReader takes over the file stream, so closing it closes the file.
		return source == null ? null : new ZipReader(source.stream());
	}

	private InputStream openResource(String path) {
		// getResourceAsStream gives null for a missing resource, and the callers pass that null
		// on.
		return IoFactory.class.getClassLoader().getResourceAsStream("assets/" + path);
	}
}
