/*
 * Maps a version-list kind letter to its kind number; the test is case-sensitive, so 'p' gives 0.
 */
package app.catalog;

/**
 * Kind letters of the version list: 'P' a pack (kind 1, keyed "P" + code in Record.getKey), 'Q'
 * a quiz pack (kind 2, as QuizPack sets); any other letter is kind 0.
 */
public class KindCodes {
	public static int kindOf(char c) {
		return c == 'P' ? 1 : c == 'Q' ? 2 : 0;
	}
}
