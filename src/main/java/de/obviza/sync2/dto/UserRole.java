package de.obviza.sync2.dto;

/**
 * A role of the user as synchronized by the server.
 */
public class UserRole extends BaseContentBusinessObject {

    private String role;

    public String getRole() {
        return role;
    }
}
