/*
 * Plain enum of four modes with no fields or behaviour of its own.
 */
package input;

/**
 * What the session view lets the user do: wait for the server, create an account, or use the
 * identified one.
 */
public enum InputMode
{
	WAITING, CREATING, READY, DEFAULT
}
