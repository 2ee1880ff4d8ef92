/*
 * Holds a pack's play order, saves and restores it through the game's Serializer callbacks, and
 * with apply swaps in the order an updated pack carries.
 */
package app.quiz;

import game.OptionListener;
import game.Serializer;

/**
 * The order in which a country plays a pack's items: indices maps each play position to an item
 * slot. Saved as tag 1 (ints).
 */
public class PlayOrder implements OptionListener {
	public int[] indices;

	/** Makes this order current for the pack: an order read from an updated pack replaces it. */
	public void apply(PackBody body) {
		PlayOrder updated = body.getActiveOrder();
		// A null order leaves the current one in place; otherwise the array is shared with the
		// updated order rather than copied.
		if (updated != null)
			indices = updated.indices;
	}

	@Override
	public void onSelect(Serializer out, boolean state) {
		out.writeInts((byte) 1, indices);
	}

	@Override
	public void onToggle(Serializer in, byte tag, boolean state) {
		if (tag == 1)
			indices = in.readInts();
	}
}
