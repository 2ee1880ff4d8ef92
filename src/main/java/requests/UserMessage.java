/*
 * A ServerMessage of the USER_MESSAGE type whose fields are filled by setters before it is sent.
 * getMessageType returns the kind of message the user chose, stored apart from the network type
 * passed to super.
 */
package requests;

import network.MessageType;
import network.ServerMessage;

/**
 * A user message to the server, such as a report about a question's answer: the session, app
 * version and build, the message type, text, kind, payload and an optional extra text.
 */
public class UserMessage extends ServerMessage
{
	/**
	 * Type is the user's message type and is separate from the ServerMessage type fixed in the
	 * constructor.
	 */
	private int session, build, type, kind;
	private String version, message, payload, extra;

	public UserMessage()
	{
		// Every instance is sent as USER_MESSAGE whatever setType stores.
		super(MessageType.USER_MESSAGE);
	}

	public int getSession() { return session; }

	public void setSession(int session) { this.session = session; }

	/**
	 * Version, build and kind have setters only in this class.
	 */
	public void setVersion(String version) { this.version = version; }

	public void setBuild(int build) { this.build = build; }

	public int getMessageType() { return type; }

	public void setType(int type) { this.type = type; }

	public String getMessage() { return message; }

	public void setMessage(String message) { this.message = message; }

	public void setKind(int kind) { this.kind = kind; }

	public String getPayload() { return payload; }

	public void setPayload(String payload) { this.payload = payload; }

	public String getExtra() { return extra; }

	public void setExtra(String extra) { this.extra = extra; }
}
