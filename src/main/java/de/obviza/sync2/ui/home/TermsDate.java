/*
 * Holds the terms date value received from the server as one long.
 */
package de.obviza.sync2.ui.home;

public class TermsDate {

    long result;

    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }
}
