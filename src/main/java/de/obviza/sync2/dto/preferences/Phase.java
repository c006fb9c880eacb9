package de.obviza.sync2.dto.preferences;

import de.obviza.sync2.dto.BaseBusinessObject;

/**
 * One learning phase of the user's preferences: its number and duration in days.
 */
public class Phase extends BaseBusinessObject {

    private int number;
    private int durationDays;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getDurationDays() {
        return durationDays;
    }

    public void setDurationDays(int durationDays) {
        this.durationDays = durationDays;
    }
}
