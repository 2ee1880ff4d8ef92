/*
 * A plain holder of public fields with no behaviour; callers read and write them directly.
 */
package app.catalog;

/**
 * The identification held with the server: the stored key and secret, and the session id and
 * flag of the last successful identification.
 */
public class SessionInfo
{
	public String key;
	public String secret;
	public int sessionId;
	public int flag;
}
