/*
 * Holds four public final fields that the constructor sets once, so an instance never changes
 * after it is built.
 */
package game;

/** A product bought but not yet acknowledged by the server; category is "PACK" or "GAME". */
public class UnackedProduct {
    public final int productId;
    public final int amount;
    public final boolean isReal;
    public final String category;

    public UnackedProduct(int productId, int amount, boolean isReal, String category) {
        this.productId = productId;
        this.amount = amount;
        this.isReal = isReal;
        this.category = category;
    }
}
