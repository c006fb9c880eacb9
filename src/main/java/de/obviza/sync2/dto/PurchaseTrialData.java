/*
 * Holds a trial purchase: a content identifier, a transaction identifier and whether the trial is
 * extended. The identifiers stay null and the flag stays false until set.
 */
package de.obviza.sync2.dto;

public class PurchaseTrialData {

    private String contentIdentifier;
    private boolean extended;
    private String transactionIdentifier;

    public String getContentIdentifier() {
        return contentIdentifier;
    }

    public void setContentIdentifier(String contentIdentifier) {
        this.contentIdentifier = contentIdentifier;
    }

    public String getTransactionIdentifier() {
        return transactionIdentifier;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        this.transactionIdentifier = transactionIdentifier;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }
}
