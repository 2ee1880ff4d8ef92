/*
 * Serializable record pairing a pack id with a timestamp and archived bytes.
 */
package app.catalog;

import java.io.Serializable;

public class SavedPackState implements Serializable {
	public int packId;
	public long timestamp;
	public byte[] archive;
}
