/*
 * Data holder pairing a coupon with the in-app id of the subject it applies to. The two-argument
 * constructor takes the coupon first, which is the reverse of the field order.
 */
package de.obviza.sync2.ui.market.models;

public class FreeOrder {
    private String subjectInAppId;
    private String coupon;

    public FreeOrder() {
    }

    public FreeOrder(String coupon, String subjectInAppId) {
        this.coupon = coupon;
        this.subjectInAppId = subjectInAppId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getSubjectInAppId() {
        return subjectInAppId;
    }

    public void setSubjectInAppId(String subjectInAppId) {
        this.subjectInAppId = subjectInAppId;
    }
}
