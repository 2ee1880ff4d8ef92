/*
 * Each predicate compares the type id with 29 or 31.
 */
package config;

/**
 * How the progress of a pack type's packs is gathered, by config id: the quiz (31) keeps listing
 * and state bytes per pack, the zip-part types track segments, and UC (29) sums part progress and
 * reports it as a ratio of the pack's game count.
 */
public class TypeFlags {
	public static boolean usesProgressRatio(int typeId) {
		return typeId == 29;
	}

	public static boolean usesGameFiles(int typeId) {
		return typeId == 31;
	}

	public static boolean usesSegments(int typeId) {
		// Every id above 31 qualifies, e.g. 33 to 39; 29 and 31 do not.
		return typeId > 31;
	}
}
