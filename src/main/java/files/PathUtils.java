/*
 * Static helpers for pack file names, server folder paths, and creating and removing folders.
 */
package files;

import java.io.File;

import config.PackTypes;
import pack.PackRecord;

/**
 * Names and folders of pack files.
 */
public class PathUtils {
	public static void makeDirs(String path) {
		new File(path).mkdirs();
	}

	/** "p" + code + ".zip", with "_" + batch before the dot when batch is not -1. */
	public static String packFileName(int code, int batch) {
		// Code 12 with batch 3 gives p12_3.zip; with batch -1 it gives p12.zip.
		return "p" + code + (batch == -1 ? "" : "_" + batch) + ".zip";
	}

	/**
	 * Server folder of a pack: prefix + pack type, then "/Zips" for packs unpacked into folders
	 * or "/Packs" for packs kept as zips, e.g. "/Resources/QZ/Zips".
	 */
	public static String resourcePath(String prefix, PackRecord pack, int packCode) {
		String type = pack.getPackType();
		// The type comes from the record. PackTypes.usesPacks alone chooses between Zips and
		// Packs.
		return prefix + type + (PackTypes.usesPacks(type) ? "/Zips" : "/Packs");
	}

	public static void deleteDir(File dir) {
		// listFiles gives null for a missing or unreadable folder; then only dir itself is
		// deleted.
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				if (file.isDirectory())
					deleteDir(file);
				else
					file.delete();
		// Runs after the children are gone, because File.delete cannot remove a folder that still
		// has entries. Its result is ignored.
		dir.delete();
	}
}
