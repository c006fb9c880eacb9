package de.obviza.sync2.dto;

import java.util.List;

/**
 * The roles the server assigned to the user.
 */
public class RoleAssignment extends BaseBusinessObject {

    private List<String> roles;

    public List<String> getRoles() {
        return roles;
    }
}
