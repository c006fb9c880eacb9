package de.obviza.sync.android.shared.purchase;

/**
 * One purchase the server verified: the product, its order and its state.
 */
public class VerifiedPurchase {

    private String productId;
    private String orderId;
    private PurchaseState purchaseState;

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }
}
