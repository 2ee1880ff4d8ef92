/*
 * Base of every server message: it fixes the type at construction and holds the two outcome fields
 * that the answer sets.
 */
package network;

/**
 * A request to the game server. The server answers by filling in the same message, which then
 * comes back to the listeners: a non-zero error code means it could not be handled at all, a
 * rejected message was handled and refused.
 */
public abstract class ServerMessage
{
	private final MessageType type;
	/**
	 * Starts at 0, and rejected starts false, so an unanswered message reads as neither failed nor
	 * refused.
	 */
	private int errorCode;
	private boolean rejected;

	protected ServerMessage(MessageType type)
	{
		this.type = type;
	}

	public MessageType getType()
	{
		return type;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public boolean isRejected()
	{
		return rejected;
	}

	public void setRejected(boolean rejected)
	{
		this.rejected = rejected;
	}
}
