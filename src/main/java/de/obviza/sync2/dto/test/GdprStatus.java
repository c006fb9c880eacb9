/*
 * Wraps one String status value with a getter and setter; it starts null.
 */
package de.obviza.sync2.dto.test;

public class GdprStatus {

    private String gdprStatus;

    public String getGdprStatus() {
        return gdprStatus;
    }

    public void setGdprStatus(String gdprStatus) {
        this.gdprStatus = gdprStatus;
    }
}
