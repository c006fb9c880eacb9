/*
 * Holds three on/off options as primitive booleans with a getter and setter each; every option
 * starts false, so a new instance reports all three off, and unlike the Boolean wrapper fields
 * used elsewhere these values can never be null.
 */
package de.obviza.sync2.dto.preferences;

public class MobileExtra {

    private boolean advancedLoginOption = false;
    private boolean sendUserLocation = false;
    private boolean inputEnabled = false;

    public boolean isAdvancedLoginOption() {
        return advancedLoginOption;
    }

    public void setAdvancedLoginOption(boolean advancedLoginOption) {
        this.advancedLoginOption = advancedLoginOption;
    }

    public boolean isSendUserLocation() {
        return sendUserLocation;
    }

    public void setSendUserLocation(boolean sendUserLocation) {
        this.sendUserLocation = sendUserLocation;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }
}
