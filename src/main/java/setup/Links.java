/*
 * Builds page addresses from a server's base.
 */
package setup;

/**
 * Addresses of the app's pages.
 */
public final class Links
{
	/** The page target of app appId on the server: BASE/target?app=ID. */
	public static String build(Server server, boolean secure, String target, int appId)
	{
		// Plain concatenation with no encoding: base "B", target "download" and app 7 give
		// "B/download?app=7".
		return server.base + "/" + target + "?app=" + appId;
	}
}
