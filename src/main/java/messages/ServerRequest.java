/*
 * Carries one wallet operation as an ECOMMERCE message. User and action are fixed at construction,
 * amount and reason are given up front, and purchase details are added through setters. The
 * balance is filled in from the server's answer.
 */
package messages;

import network.MessageType;
import network.ServerMessage;

/**
 * A wallet request. Actions: 1 balance report, 3 credit or debit (negative) with a reason,
 * 4 pack purchase, 6 forced balance, 7 minutes played. The server's answer carries its balance.
 */
public class ServerRequest extends ServerMessage
{
	/**
	 * balance stays 0 until setBalance records the answer; amount can still be changed after
	 * construction through setAmount.
	 */
	private int userId, action, amount, balance, productId;
	/**
	 * orderId, productName, chargeName, transactionId and store have setters only: they are
	 * supplied for the server and never read back here.
	 */
	private String reason, payload, orderId, productName, chargeName, transactionId, store;
	private long time;
	private boolean realPurchase;

	public ServerRequest(int userId, int action, int amount, String reason)
	{
		super(MessageType.ECOMMERCE);
		this.userId = userId;
		this.action = action;
		this.amount = amount;
		this.reason = reason;
	}

	/**
	 * For actions without an amount or reason, such as a balance report: amount 0, reason null.
	 */
	public ServerRequest(int userId, int action)
	{
		this(userId, action, 0, null);
	}

	public int getUserId() { return userId; }

	public int getAction() { return action; }

	public int getAmount() { return amount; }

	public void setAmount(int amount) { this.amount = amount; }

	public String getReason() { return reason; }

	public int getBalance() { return balance; }

	public void setBalance(int balance) { this.balance = balance; }

	public int getProductId() { return productId; }

	public void setProductId(int productId) { this.productId = productId; }

	public String getPayload() { return payload; }

	public void setPayload(String payload) { this.payload = payload; }

	public boolean isRealPurchase() { return realPurchase; }

	public void setRealPurchase(boolean realPurchase) { this.realPurchase = realPurchase; }

	public void setOrderId(String orderId) { this.orderId = orderId; }

	public void setProductName(String productName) { this.productName = productName; }

	public void setChargeName(String chargeName) { this.chargeName = chargeName; }

	public void setTime(long time) { this.time = time; }

	public void setTransactionId(String transactionId) { this.transactionId = transactionId; }

	public void setStore(String store) { this.store = store; }
}
