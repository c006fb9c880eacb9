/*
 * Describes one avatar group: its id, availability, hidden and active flags, sort position, the
 * rule results behind it and the avatars it contains. It implements Serializable, and both list
 * element types in this document also implement it.
 */
package de.obviza.sync2.dto.avatars;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AvatarGroupDto implements Serializable {
    private String groupId;
    private boolean isAvailable;
    private ArrayList<RuleResultDto> ruleResults;
    private int sortOrder;
    private ArrayList<UserAvatarDto> userAvatars;
    private boolean isHidden;
    private boolean isActive;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * This pair and isAvailable/setAvailable read and write the same isAvailable field, so either
     * pair can be used and both always agree.
     */
    public boolean isAvaible() {
        return isAvailable;
    }

    public void setAvaible(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public ArrayList<RuleResultDto> getRuleResults() {
        return ruleResults;
    }

    public void setRuleResults(ArrayList<RuleResultDto> ruleResults) {
        this.ruleResults = ruleResults;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Returned as a List, but the setter only accepts an ArrayList, and the getter hands back that
     * same list object.
     */
    public List<UserAvatarDto> getUserAvatars() {
        return userAvatars;
    }

    public void setUserAvatars(ArrayList<UserAvatarDto> userAvatars) {
        this.userAvatars = userAvatars;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
