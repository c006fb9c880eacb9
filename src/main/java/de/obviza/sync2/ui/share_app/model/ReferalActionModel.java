/*
 * Pairs a total point count with a list of ReferralAction entries; the list is stored and returned
 * by reference, so callers share one instance.
 */
package de.obviza.sync2.ui.share_app.model;

import java.util.List;

public class ReferalActionModel {

    private int totalPointsNumber;
    List<ReferralAction> actions;

    public ReferalActionModel(int totalPointsNumber, List<ReferralAction> actions) {
        this.totalPointsNumber = totalPointsNumber;
        this.actions = actions;
    }

    public int getTotalPointsNumber() {
        return totalPointsNumber;
    }

    public List<ReferralAction> getActions() {
        return actions;
    }

}
