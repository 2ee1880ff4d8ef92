package game;

/** A completed purchase as the settings keep it, under its pack id. */
public class PurchaseRecord {
    public final String packId;
    public final String transactionId;
    public final String reason;
    public final String pricePaid;
    public final long timeStamp;

    public PurchaseRecord(String packId, String transactionId, String reason, String pricePaid, long timeStamp) {
        this.packId = packId;
        this.transactionId = transactionId;
        this.reason = reason;
        this.pricePaid = pricePaid;
        this.timeStamp = timeStamp;
    }
}
