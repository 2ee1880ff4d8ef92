/*
 * Declares the callbacks for the connection opening, the connection closing, and each incoming
 * server message.
 */
package network;

/**
 * Told when the server connection opens or closes, and given every message the server sends.
 * Calls arrive on the UI thread.
 */
public interface ServerListener
{
	public void onConnected();

	public void onDisconnected();

	public void onMessage(ServerMessage message);
}
