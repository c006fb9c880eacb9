/*
 * Mutable holder that pairs an action name with its point value, both filled in through setters.
 */
package de.obviza.sync2.ui.share_app.model;

public class PointAction {

    private String actionName;

    private int actionPoints;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getActionPoints() {
        return actionPoints;
    }

    public void setActionPoints(int actionPoints) {
        this.actionPoints = actionPoints;
    }
}
