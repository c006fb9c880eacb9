package de.obviza.sync2.dto.avatars;

import java.io.Serializable;

/**
 * Reports progress on one rule: current and needed counts, a percentage, an executed flag and the
 * rule and processor names. The percentage is stored on its own and is not computed from the two
 * counts here. Fields are package-private, so same-package code can also set them directly.
 */
public class RuleResultDto implements Serializable {

    int currentProgress;

    boolean isExecuted;

    int neededProgress;

    String ruleName;

    String ruleProcessorName;

    double rulePercentProgress;

    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Writes the same field as setCurrentProgress, so both setters have the same effect.
     */
    public void setUrrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public boolean isExecuted() {
        return isExecuted;
    }

    public void setExecuted(boolean executed) {
        isExecuted = executed;
    }

    public int getNeededProgress() {
        return neededProgress;
    }

    public void setNeededProgress(int neededProgress) {
        this.neededProgress = neededProgress;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleProcessorName() {
        return ruleProcessorName;
    }

    public void setRuleProcessorName(String ruleProcessorName) {
        this.ruleProcessorName = ruleProcessorName;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    /**
     * Returned exactly as set, with no range check against 0 or 100.
     */
    public double getRulePercentProgress() {
        return rulePercentProgress;
    }

    public void setRulePercentProgress(double rulePercentProgress) {
        this.rulePercentProgress = rulePercentProgress;
    }
}
