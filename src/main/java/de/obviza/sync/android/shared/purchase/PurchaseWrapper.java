package de.obviza.sync.android.shared.purchase;

import java.util.List;

/**
 * <p>
 *       The purpose of this class to keep class object which gives information
 *       about purchasing result.
 * </p>
 *
 */
public class PurchaseWrapper {

    // to check is operation are successful
    private boolean isSuccessful;

    // keeping error String if something is wrong
    private String errorString;

    // keeping VerifiedPurchase list if everyThing are fine
    private List<VerifiedPurchase> verList;

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void setSuccessful(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public List<VerifiedPurchase> getVerList() {
        return verList;
    }

    /**
     * Storing a list also marks the result successful.
     */
    public void setVerList(List<VerifiedPurchase> verList) {
        this.isSuccessful = true;
        this.verList = verList;
    }

    public String getErrorString() {
        return errorString;
    }

    /**
     * Storing an error marks the result failed. Whichever of these two setters runs last decides
     * isSuccessful, and the other field keeps its old value.
     */
    public void setErrorString(String errorString) {
        this.isSuccessful = false;
        this.errorString = errorString;
    }

}
