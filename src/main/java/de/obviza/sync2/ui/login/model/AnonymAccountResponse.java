package de.obviza.sync2.ui.login.model;

/**
 * The server's answer to an anonymous registration: the generated user name.
 */
public class AnonymAccountResponse {

    private String username;

    public String getUsername() {
        return username;
    }
}
