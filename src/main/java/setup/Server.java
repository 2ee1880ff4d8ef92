/*
 * Holds the base address that Links builds pages on.
 */
package setup;

/**
 * The server the app's pages (such as its download page) are published on. Its base address
 * comes from the setting app.pageServer; without one the app has no pages to link to.
 */
public class Server
{
	/**
	 * Used as given: Links appends "/" and the target to it.
	 */
	public final String base;

	public Server(String base)
	{
		this.base = base;
	}
}
