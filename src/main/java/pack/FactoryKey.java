/*
 * Keeps the single supplier slot that Handler reads and replaces; the field is volatile, so a
 * replacement is seen by every thread.
 */
package pack;

import app.catalog.DefaultFactory;

/**
 * Registry keys of the pack record suppliers; PRIMARY makes the records of every pack list and
 * starts with the quiz's DefaultFactory, so lists parsed before registration get the same records.
 */
public enum FactoryKey {
	PRIMARY;

	volatile Supplier supplier = new DefaultFactory();
}
