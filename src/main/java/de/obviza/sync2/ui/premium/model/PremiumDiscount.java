/*
 * Holds discount data. Each of three tiers (gold, platin, diamond) has an Android offer id, an iOS
 * in-app id and a Float price, and flags record a content upgrade and an existing web, iOS or
 * Android subscription. Every field is a boxed type with no initial value, so each getter returns
 * null until the value is set. Callers that unbox a Boolean or Float must check for null first.
 * The accessors only read and write; nothing checks or links the values to each other.
 */
package de.obviza.sync2.ui.premium.model;

public class PremiumDiscount {
    /**
     * Fields have package access, so classes in this package can fill them without going through
     * the setters.
     */
    Boolean hasContentUpgrade;

    String goldAndroidOfferId;
    String goldIosInAppId;
    /**
     * Price as a Float; no currency, range or rounding is applied here.
     */
    Float goldPrice;

    String platinAndroidOfferId;
    String platinIosInAppId;
    Float platinPrice;

    String diamondAndroidOfferId;
    String diamondIosInAppId;
    Float diamondPrice;

    /**
     * Three independent flags; nothing here stops more than one from being true at once.
     */
    Boolean hasWebSubscription;
    Boolean hasIosSubscription;
    Boolean hasAndroidSubscription;

    public Boolean getHasContentUpgrade() {
        return hasContentUpgrade;
    }

    public void setHasContentUpgrade(Boolean hasContentUpgrade) {
        this.hasContentUpgrade = hasContentUpgrade;
    }

    public String getGoldAndroidOfferId() {
        return goldAndroidOfferId;
    }

    public void setGoldAndroidOfferId(String goldAndroidOfferId) {
        this.goldAndroidOfferId = goldAndroidOfferId;
    }

    public String getGoldIosInAppId() {
        return goldIosInAppId;
    }

    public void setGoldIosInAppId(String goldIosInAppId) {
        this.goldIosInAppId = goldIosInAppId;
    }

    public Float getGoldPrice() {
        return goldPrice;
    }

    public void setGoldPrice(Float goldPrice) {
        this.goldPrice = goldPrice;
    }

    public String getPlatinAndroidOfferId() {
        return platinAndroidOfferId;
    }

    public void setPlatinAndroidOfferId(String platinAndroidOfferId) {
        this.platinAndroidOfferId = platinAndroidOfferId;
    }

    public String getPlatinIosInAppId() {
        return platinIosInAppId;
    }

    public void setPlatinIosInAppId(String platinIosInAppId) {
        this.platinIosInAppId = platinIosInAppId;
    }

    public Float getPlatinPrice() {
        return platinPrice;
    }

    public void setPlatinPrice(Float platinPrice) {
        this.platinPrice = platinPrice;
    }

    public String getDiamondAndroidOfferId() {
        return diamondAndroidOfferId;
    }

    public void setDiamondAndroidOfferId(String diamondAndroidOfferId) {
        this.diamondAndroidOfferId = diamondAndroidOfferId;
    }

    public String getDiamondIosInAppId() {
        return diamondIosInAppId;
    }

    public void setDiamondIosInAppId(String diamondIosInAppId) {
        this.diamondIosInAppId = diamondIosInAppId;
    }

    public Float getDiamondPrice() {
        return diamondPrice;
    }

    public void setDiamondPrice(Float diamondPrice) {
        this.diamondPrice = diamondPrice;
    }

    public Boolean getHasWebSubscription() {
        return hasWebSubscription;
    }

    public void setHasWebSubscription(Boolean hasWebSubscription) {
        this.hasWebSubscription = hasWebSubscription;
    }

    public Boolean getHasIosSubscription() {
        return hasIosSubscription;
    }

    public void setHasIosSubscription(Boolean hasIosSubscription) {
        this.hasIosSubscription = hasIosSubscription;
    }

    public Boolean getHasAndroidSubscription() {
        return hasAndroidSubscription;
    }

    public void setHasAndroidSubscription(Boolean hasAndroidSubscription) {
        this.hasAndroidSubscription = hasAndroidSubscription;
    }
}
