/*
 * Hands out a Handler on each call to get; Handler.create returns what it gives.
 */
package pack;

/**
 * Makes the pack records of one registry key.
 */
public interface Supplier {
	Handler get();
}
