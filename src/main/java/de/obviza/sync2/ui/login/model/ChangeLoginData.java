package de.obviza.sync2.ui.login.model;

/**
 * A user's login and password, sent when a mail must be sent again.
 */
public class ChangeLoginData {

    private String login;
    private String password;

    public ChangeLoginData(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
