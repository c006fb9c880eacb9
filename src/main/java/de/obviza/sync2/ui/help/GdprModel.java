/*
 * Holds one flag saying whether the GDPR profile should be shown.
 */
package de.obviza.sync2.ui.help;

public class GdprModel {

    private boolean showGDPRProfile;

    public boolean isShowGDPRProfile() {
        return showGDPRProfile;
    }

    public void setShowGDPRProfile(boolean showGDPRProfile) {
        this.showGDPRProfile = showGDPRProfile;
    }


}
