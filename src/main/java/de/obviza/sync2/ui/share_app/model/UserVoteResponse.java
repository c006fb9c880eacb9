/*
 * Mutable holder for a boolean result and a revision number, each with a getter and setter,
 * defaulting to false and zero.
 */
package de.obviza.sync2.ui.share_app.model;

public class UserVoteResponse {

    private boolean result;

    private int revisionNumber;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(int revisionNumber) {
        this.revisionNumber = revisionNumber;
    }
}
