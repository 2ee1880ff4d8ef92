/*
 * Holds two public flags that both start true.
 */
package app.catalog;

public class ConnectionOptions
{
	public boolean pending;
	public boolean notified;
	
	/**
	 * Both flags start true, so code that depends on a false value must clear them explicitly.
	 */
	public ConnectionOptions()
	{
		pending = true;
		notified = true;
	}
}
