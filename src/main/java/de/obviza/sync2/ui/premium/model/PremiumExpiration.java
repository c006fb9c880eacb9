/*
 * Pairs an expiration time held as a long with a trial flag; the no-argument constructor leaves
 * them at 0 and false until a setter or the two-argument constructor sets them.
 */
package de.obviza.sync2.ui.premium.model;

public class PremiumExpiration {
    private long expirationDate;
    private boolean isTrial;

    public PremiumExpiration() {
    }

    public PremiumExpiration(long expirationDate, boolean isTrial) {
        this.expirationDate = expirationDate;
        this.isTrial = isTrial;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isTrial() {
        return isTrial;
    }

    public void setTrial(boolean trial) {
        isTrial = trial;
    }
}
