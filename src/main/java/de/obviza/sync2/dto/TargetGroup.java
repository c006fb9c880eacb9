/*
 * Value object for a target group name with two flags, AT and DE. Equality and hashing cover all
 * three fields, so instances work as map keys or set members as long as they are not mutated while
 * stored.
 */
package de.obviza.sync2.dto;

import java.util.Objects;

public class TargetGroup {
    private String group;
    private boolean isAT;
    private boolean isDE;

    public TargetGroup() {
    }

    public TargetGroup(String group, boolean isAT, boolean isDE) {
        this.group = group;
        this.isAT = isAT;
        this.isDE = isDE;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isAT() {
        return isAT;
    }

    public void setAT(boolean AT) {
        isAT = AT;
    }

    public boolean isDE() {
        return isDE;
    }

    public void setDE(boolean DE) {
        isDE = DE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TargetGroup that = (TargetGroup) o;
        // Objects.equals lets a null group match another null group.
        return isAT == that.isAT &&
                isDE == that.isDE &&
                Objects.equals(group, that.group);
    }

    @Override
    public int hashCode() {
        return Objects.hash(group, isAT, isDE);
    }
}
