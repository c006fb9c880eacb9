/*
 * Holds an old and a new login as one pair, both set by the constructor and changeable by setters;
 * the fields are all lowercase, unlike the constructor parameters.
 */
package de.obviza.sync2.ui.login.model;

public class ChangeMailData {

    private String oldlogin;
    private String newlogin;

    public ChangeMailData(String oldLogin, String newLogin) {
        this.oldlogin = oldLogin;
        this.newlogin = newLogin;
    }

    public String getOldlogin() {
        return oldlogin;
    }

    public void setOldlogin(String oldlogin) {
        this.oldlogin = oldlogin;
    }

    public String getNewlogin() {
        return newlogin;
    }

    public void setNewlogin(String newlogin) {
        this.newlogin = newlogin;
    }
}
