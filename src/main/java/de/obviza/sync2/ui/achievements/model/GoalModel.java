package de.obviza.sync2.ui.achievements.model;

import java.util.Date;

/**
 * Represents a goal that was done by user at certain time
 */
public class GoalModel {
    /**
     * Time the goal was reached. It is sent together with userGoal as a goal done event.
     */
    private Date eventTime;
    private String userGoal;
    public String getUserGoal() {
        return userGoal;
    }

    public void setUserGoal(String userGoal) {
        this.userGoal = userGoal;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }
}
