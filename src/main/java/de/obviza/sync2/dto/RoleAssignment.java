package de.obviza.sync2.dto;

/**
 * The server's answer to a role assignment: "ok" when the role was assigned.
 */
public class RoleAssignment extends BaseBusinessObject {

    private String result;

    public String getResult() {
        return result;
    }
}
