// Stand-in for the old in-app billing helper's SkuDetails (the Play Store IAB v3 service is not
// available): the store listing of one product.
package de.obviza.vtrainer.billing.util;

public class SkuDetails {

    private final String mSku;
    private final String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
