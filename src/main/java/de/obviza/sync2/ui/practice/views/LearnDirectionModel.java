/*
 * Pairs a LearnDirection value with the drawable and string resource ids that
 * LearnDirectionAdapter uses to draw it. The no-argument constructor leaves both ids at 0 and the
 * direction null until the setters fill them.
 */
package de.obviza.sync2.ui.practice.views;

import de.obviza.sync2.dto.LearnDirection;

public class LearnDirectionModel {

    /**
     * Passed to ImageView.setImageResource for both drop-down rows and the selected view.
     */
    private int iconResourceId;

    /**
     * String resource id; the adapter shows it only in drop-down rows.
     */
    private int nameResourceId;

    private LearnDirection learnDirection;

    public LearnDirectionModel() {
    }

    public LearnDirectionModel(LearnDirection learnDirection, int iconResourceId, int nameResourceId) {
        this.learnDirection = learnDirection;
        this.iconResourceId = iconResourceId;
        this.nameResourceId = nameResourceId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public int getNameResourceId() {
        return nameResourceId;
    }

    public void setNameResourceId(int nameResourceId) {
        this.nameResourceId = nameResourceId;
    }

    public LearnDirection getLearnDirection() {
        return learnDirection;
    }

    public void setLearnDirection(LearnDirection learnDirection) {
        this.learnDirection = learnDirection;
    }

}
