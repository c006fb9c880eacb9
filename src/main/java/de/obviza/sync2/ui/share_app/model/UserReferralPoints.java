package de.obviza.sync2.ui.share_app.model;

import java.util.List;

/**
 * The user's referral points: the total and the actions that earned them.
 */
public class UserReferralPoints {

    private int totalPoints;
    private List<PointAction> pointsActions;

    public int getTotalPoints() {
        return totalPoints;
    }

    public List<PointAction> getPointsActions() {
        return pointsActions;
    }
}
