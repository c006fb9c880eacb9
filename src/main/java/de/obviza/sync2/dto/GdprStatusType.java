/*
 * Enumerates GDPR consent categories, each with a lower-case status string returned by getStatus.
 */
package de.obviza.sync2.dto;

public enum GdprStatusType {
    REQUIRED("required"),
    ANALYTICS("analytics"),
    MARKETING("marketing"),
    SOCIAL("social"),
    NONE("none"),
    ;

    private String status;

    GdprStatusType(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
