/*
 * Names the two column layouts a pack list file may use.
 */
package pack;

/**
 * Column layout of a pack list file (see Shelf.parseItems).
 */
public enum PackFormat {
	FULL, COMPACT
}
