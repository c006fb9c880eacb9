/*
 * Carries one store purchase for synchronization. Each public constructor copies the signature and
 * the original JSON of a purchase or purchase-history record, and stamps the modification date
 * with the current time. The two-argument constructors can also mark the purchase as a restore.
 * Offer id, coupon and bundle content id are never set by a constructor and stay null until their
 * setters run.
 */
package de.obviza.sync2.dto;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.Date;

/**
 * This class is used to synchronize purchase data.
 */

public class AndroidPurchaseData extends BaseContentBusinessObject {

    private String offerId;
    private String signedData;
    private String signature;
    /**
     * Stays false unless a two-argument constructor or setRestore sets it; the one-argument
     * constructors leave it false.
     */
    private boolean restore = false;
    private String coupon;
    private String bundleContentId;

    /**
     * Package-private; leaves every field at its default, including a null modification date,
     * unlike the public constructors.
     */
    AndroidPurchaseData() {
    }

    public AndroidPurchaseData(Purchase purchase) {
        setSignature(purchase.getSignature());
        // The original JSON is the text the signature was computed over, so it is stored unchanged
        // next to that signature.
        setSignedData(purchase.getOriginalJson());
        setModificationDate(new Date());
    }

    public AndroidPurchaseData(Purchase purchase, boolean restore) {
        setSignature(purchase.getSignature());
        setSignedData(purchase.getOriginalJson());
        setModificationDate(new Date());
        this.restore = restore;
    }

    public AndroidPurchaseData(PurchaseHistoryRecord purchaseHistoryRecord, boolean restore) {
        setSignature(purchaseHistoryRecord.getSignature());
        setSignedData(purchaseHistoryRecord.getOriginalJson());
        setModificationDate(new Date());
        this.restore = restore;
    }

    /**
     * Same as the billing-library constructor, but reads from the purchase type in the vtrainer
     * billing util package.
     */
    public AndroidPurchaseData(de.obviza.vtrainer.billing.util.Purchase purchase) {
        setSignature(purchase.getSignature());
        setSignedData(purchase.getOriginalJson());
        setModificationDate(new Date());
    }

    public AndroidPurchaseData(de.obviza.vtrainer.billing.util.Purchase purchase, boolean restore) {
        setSignature(purchase.getSignature());
        setSignedData(purchase.getOriginalJson());
        setModificationDate(new Date());
        this.restore = restore;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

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

    public boolean isRestore() {
        return restore;
    }

    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getBundleContentId() {
        return bundleContentId;
    }

    public void setBundleContentId(String bundleContentId) {
        this.bundleContentId = bundleContentId;
    }
}
