package de.obviza.sync2.ui.market.models;

/**
 * A shop subject the user wishes for, sent to the server by its in-app id.
 */
public class UserSubjectWish {

    private final String inAppId;

    public UserSubjectWish(String inAppId) {
        this.inAppId = inAppId;
    }

    public String getInAppId() {
        return inAppId;
    }
}
