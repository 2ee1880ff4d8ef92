/*
 * Serializable host and port pair that the session controller builds its server list from.
 */
package app.catalog;

import java.io.Serializable;

public class ServerAddress implements Serializable
{
	private String host;
	private int port;
	
	public ServerAddress(String host, String port)
	{
		this.host = host;
		// The port text must be a decimal integer, or the constructor throws
		// NumberFormatException.
		this.port = Integer.parseInt(port);
	}
	
	public String getHost()
	{
		return host;
	}
	
	public int getPort()
	{
		return port;
	}
}
