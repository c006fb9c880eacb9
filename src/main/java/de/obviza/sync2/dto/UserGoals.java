/*
 * Carries a user's goal state: an open map of named goal values, a rewarded flag, day counters
 * held as doubles and a last-learn value held as a long. Every field is passed straight through
 * its getter and setter with no validation, and unset fields keep their Java defaults of null,
 * false or zero.
 */
package de.obviza.sync2.dto;

import java.util.HashMap;

public class UserGoals extends BaseBusinessObject {
    /**
     * Values are untyped, so readers must cast each entry; the getter hands out this same map, so
     * edits to it change this object.
     */
    private HashMap<String, Object> goals;
    private boolean goalsRewarded;
    private double practicedDays;
    private double currentDaysInAStreak;
    private double maxDaysInAStreak;
    /**
     * Stored as a raw long with no unit conversion done here.
     */
    private long lastLearnDate;


    public HashMap<String, Object> getGoals() {
        return goals;
    }

    public void setGoals(HashMap<String, Object> goals) {
        this.goals = goals;
    }

    public boolean isGoalsRewarded() {
        return goalsRewarded;
    }

    public void setGoalsRewarded(boolean goalsRewarded) {
        this.goalsRewarded = goalsRewarded;
    }

    public double getMaxDaysInAStreak() {
        return maxDaysInAStreak;
    }

    public void setMaxDaysInAStreak(double maxDaysInAStreak) {
        this.maxDaysInAStreak = maxDaysInAStreak;
    }

    public double getCurrentDaysInAStreak() {
        return currentDaysInAStreak;
    }

    public void setCurrentDaysInAStreak(double currentDaysInAStreak) {
        this.currentDaysInAStreak = currentDaysInAStreak;
    }

    public double getPracticedDays() {
        return practicedDays;
    }

    public void setPracticedDays(double practicedDays) {
        this.practicedDays = practicedDays;
    }

    public long getLastLearnDate() {
        return lastLearnDate;
    }

    public void setLastLearnDate(long lastLearnDate) {
        this.lastLearnDate = lastLearnDate;
    }
}
