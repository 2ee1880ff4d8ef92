/*
 * Gives short aliases to four InputMode values; each constant is the same enum object, so ==
 * comparisons with InputMode values hold.
 */
package core;

import input.InputMode;

/**
 * The input modes under the names the session code uses.
 */
public final class InputModes
{
	public static final InputMode WAITING = InputMode.WAITING;
	public static final InputMode CREATING = InputMode.CREATING;
	public static final InputMode READY = InputMode.READY;
	public static final InputMode DEFAULT = InputMode.DEFAULT;
}
