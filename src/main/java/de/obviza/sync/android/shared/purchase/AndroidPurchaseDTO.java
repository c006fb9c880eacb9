package de.obviza.sync.android.shared.purchase;

/**
 * A store purchase sent to the sync server for verification: the signed purchase data and its
 * signature.
 */
public class AndroidPurchaseDTO {

    private String signedData;
    private String signature;

    public String getSignedData() {
        return signedData;
    }

    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
