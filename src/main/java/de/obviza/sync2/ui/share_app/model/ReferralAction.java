/*
 * Pairs a description with a point value; both are set once in the constructor and only exposed
 * through getters.
 */
package de.obviza.sync2.ui.share_app.model;

public class ReferralAction {

    private String refDescription;
    private int refPoints;

    public ReferralAction(String refDescription, int refPoints) {
        this.refDescription = refDescription;
        this.refPoints = refPoints;
    }

    public String getRefDescription() {
        return refDescription;
    }

    public int getRefPoints() {
        return refPoints;
    }

}
