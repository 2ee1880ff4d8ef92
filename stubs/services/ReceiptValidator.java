package services;

/** Stand-in for a store's purchase receipt validation: every receipt is refused. */
public class ReceiptValidator {
    public boolean validate(String receiptData, String signature, int purchaseState) {
        System.out.println("Receipt refused: no receipt validation is available");
        return false;
    }
}
