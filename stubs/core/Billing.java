package core;

/**
 * Stand-in for in-app billing. It is never connected and cannot sell packs; a purchase that is
 * started is recorded and never completes.
 */
public class Billing {
    private final EventLog log;

    Billing(EventLog log) {
        this.log = log;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean canPurchasePacks() {
        return false;
    }

    public void startPurchase(Object listener, String sku) {
        log.logEvent("billing_purchase_not_completed", sku);
    }

    public void retryConnection() {
        log.logEvent("billing_not_connected");
    }
}
