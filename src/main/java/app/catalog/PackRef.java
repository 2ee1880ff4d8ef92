/*
 * Plain holder pairing a pack index, used by loadPacks for lookup, with a flags value.
 */
package app.catalog;

public class PackRef
{
	public int packIndex;
	public int flags;
}
