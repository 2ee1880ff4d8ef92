/*
 * Makes an empty pack record by asking Handler for a FULL-format record and casting it to
 * PackRecord.
 */
package messages;

import pack.Handler;
import pack.PackFormat;
import pack.PackRecord;

/**
 * Makes an empty pack record; STANDARD is the record the pack lists are made of.
 */
public class PackFactory {
	public static PackRecord create(PackKind kind) {
		return (PackRecord) Handler.create(PackFormat.FULL);
	}
}
