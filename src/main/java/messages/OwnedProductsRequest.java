/*
 * Sends a user id as a GET_PRODUCTS_OWNED message and holds the two Integer lists the answer
 * fills.
 */
package messages;

import java.util.ArrayList;
import network.MessageType;
import network.ServerMessage;

/**
 * Asks which products a user owns. The server fills in the verified product ids and those whose
 * purchase is not verified yet (Integer lists).
 */
public class OwnedProductsRequest extends ServerMessage
{
	private final int userId;
	/**
	 * Both lists start empty and are handed out live, so whoever fills the answer appends to them
	 * directly.
	 */
	private final ArrayList ownedProducts = new ArrayList(), unverifiedProducts = new ArrayList();

	public OwnedProductsRequest(int userId)
	{
		super(MessageType.GET_PRODUCTS_OWNED);
		this.userId = userId;
	}

	public int getUserId() { return userId; }

	public ArrayList getOwnedProducts() { return ownedProducts; }

	public ArrayList getUnverifiedProducts() { return unverifiedProducts; }
}
