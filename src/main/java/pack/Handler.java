/*
 * register replaces a key's supplier in FactoryKey, and create asks the PRIMARY supplier, so
 * records made after a register come from the new one.
 */
package pack;

/**
 * A pack record made through the supplier registry: Shelf.parseItems creates each record of a pack
 * list with create and casts it to PackRecord.
 */
public interface Handler {
	static void register(FactoryKey key, Supplier supplier) {
		key.supplier = supplier;
	}

	/** Every column layout uses the PRIMARY supplier. */
	static Handler create(PackFormat format) {
		return FactoryKey.PRIMARY.supplier.get();
	}
}
