/*
 * Only the code "QZ" qualifies; putting the constant first makes a null code answer false.
 */
package config;

/**
 * Pack types whose packs are folders of per-game files (unpacked after download, possibly kept in
 * public storage) rather than zips read in place.
 */
public class PackTypes {
	public static boolean usesPacks(String code) {
		return "QZ".equals(code);
	}
}
