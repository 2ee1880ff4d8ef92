/*
 * Holds one purchase's values plus aliases for them under other names. count repeats the pack id,
 * currency is the pack id parsed as an int, receipt is the transaction id and payload is the
 * reason.
 */
package game;

/**
 * A completed purchase as the settings keep it, under its pack id. The purge resend
 * (SessionController) reads the same values under its own names: count and currency are the pack
 * id (the request's reason and product), receipt is the transaction id and payload the reason.
 */
public class PurchaseRecord {
    public final String packId;
    public final String transactionId;
    public final String reason;
    public final String pricePaid;
    public final long timeStamp;
    public final String count, receipt, payload;
    public final int currency;

    public PurchaseRecord(String packId, String transactionId, String reason, String pricePaid, long timeStamp) {
        this.packId = packId;
        this.transactionId = transactionId;
        this.reason = reason;
        this.pricePaid = pricePaid;
        this.timeStamp = timeStamp;
        count = packId;
        // The pack id must be a decimal integer, or the constructor throws NumberFormatException.
        currency = Integer.parseInt(packId);
        receipt = transactionId;
        payload = reason;
    }
}
