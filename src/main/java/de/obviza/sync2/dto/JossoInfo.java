/*
 * Carries a user's profile and session details: names, email, title, roles, a session id, a GDPR
 * status string, dates, tokens and a free content counter. Most fields come with a getter and
 * setter pair. registrationDate, p6pSessionToken and mobileGDPRStatus have getters only, and no
 * code in this class assigns them.
 */
package de.obviza.sync2.dto;

import java.util.Date;
import java.util.List;

public class JossoInfo extends BaseBusinessObject {

    private String firstName;
    private String displayName;
    private String email;
    private String lastName;
    private String jossoSessionId;
    private String mobileGDPRStatus;
    private String title;
    private String userDnsId;
    /**
     * Stored and returned as the same list reference that setRoles received.
     */
    private List<String> roles;
    /**
     * The only date held as a Date; registration and premium expiry dates are plain strings with
     * no parsing here.
     */
    private Date serverTime;
    private String registrationDate;
    private String premiumExpirationDate;
    private String p6pSessionToken;
    private String p6AutologinPassword;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int shopFreeContentsCounts;

    public String getPremiumExpirationDate() { return premiumExpirationDate; }

    public void setPremiumExpirationDate(String premiumExpirationDate) {
        this.premiumExpirationDate = premiumExpirationDate;
    }

    public String getUserDnsId() {
        return userDnsId;
    }

    public void setUserDnsId(String userDnsId) {
        this.userDnsId = userDnsId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJossoSessionId() {
        return jossoSessionId;
    }

    public void setJossoSessionId(String jossoSessionId) {
        this.jossoSessionId = jossoSessionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getP6pSessionToken() {
        return p6pSessionToken;
    }

    public String getP6AutologinPassword() {
        return p6AutologinPassword;
    }

    public void setP6AutologinPassword(String p6AutologinPassword) {
        this.p6AutologinPassword = p6AutologinPassword;
    }

    public int getShopFreeContentsCounts() {
        return shopFreeContentsCounts;
    }

    public void setShopFreeContentsCounts(int shopFreeContentsCounts) {
        this.shopFreeContentsCounts = shopFreeContentsCounts;
    }

    public String getMobileGDPRStatus() {
        return mobileGDPRStatus;
    }
}
