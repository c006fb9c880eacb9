/*
 * Holds a username and password pair for login.
 */
package de.obviza.sync2.dto;

/**
 * This class is used to store the Josso login credentials
 */
public class JossoCredentials extends BaseBusinessObject {

    private String username;
    private String password;

    public JossoCredentials() {
    }

    public JossoCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Both setters return this, so calls can chain, e.g. new
     * JossoCredentials().setUsername(u).setPassword(p).
     */
    public JossoCredentials setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public JossoCredentials setUsername(String username) {
        this.username = username;
        return this;
    }


}
