/*
 * Carries a store receipt, its signature and its purchase state as a VALIDATE_RECEIPT message. All
 * three are fixed at construction and only read back through getters, so the object never changes
 * after it is built.
 */
package messages;

import network.MessageType;
import network.ServerMessage;

/**
 * A store receipt the server passes on for validation on the device.
 */
public class ReceiptRequest extends ServerMessage
{
	private final String receiptData, signature;
	private final int purchaseState;

	public ReceiptRequest(String receiptData, String signature, int purchaseState)
	{
		super(MessageType.VALIDATE_RECEIPT);
		this.receiptData = receiptData;
		this.signature = signature;
		this.purchaseState = purchaseState;
	}

	public String getReceiptData() { return receiptData; }

	public String getSignature() { return signature; }

	public int getPurchaseState() { return purchaseState; }
}
