package de.obviza.sync.android.shared.purchase;

/**
 * <p>
 *       This class holds Purchase State of service
 * </p>
 *
 */
public enum PurchaseState {
    PURCHASED, CANCELED, REFUNDED;

    /**
     * Maps an index to the constant at that position in declaration order, so reordering the
     * constants changes the mapping. Any index outside 0..2 yields CANCELED.
     */
    public static PurchaseState valueOf(int index) {
        PurchaseState[] states = PurchaseState.values();
        if (index >= 0 && index < states.length)
            return states[index];
        return CANCELED;
    }
}
