/*
 * Tags each server message; subclasses pass one to ServerMessage's constructor.
 */
package network;

/**
 * The kinds of message exchanged with the game server.
 */
public enum MessageType
{
	USER_IDENTIFICATION, ECOMMERCE, GET_PRODUCTS_OWNED, VALIDATE_RECEIPT, USER_MESSAGE
}
