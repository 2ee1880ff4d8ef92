/*
 * Names the kinds of pack record PackFactory can be asked for.
 */
package messages;

/**
 * Kinds of pack record PackFactory makes.
 */
public enum PackKind {
	STANDARD
}
