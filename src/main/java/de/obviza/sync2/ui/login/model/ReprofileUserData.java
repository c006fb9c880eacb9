/*
 * Carries a profile change: the userDnsId value, the first and last name and the email. The
 * constructor sets all four once, and after that they are only read through the getters.
 */
package de.obviza.sync2.ui.login.model;

/**
 * A user's new profile data: name and email.
 */
public class ReprofileUserData {

    private String userDnsId;
    private String firstName;
    private String lastName;
    private String email;

    public ReprofileUserData(String userDnsId, String firstName, String lastName, String email) {
        this.userDnsId = userDnsId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getUserDnsId() {
        return userDnsId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}
