/*
 * Describes one card content's activation within a given unit and subject, with
 * per-learn-direction maps for current activation, previous activation and last practice date. The
 * maps are sorted by key and returned live, so callers such as CardMetadata change them in place,
 * while the setters swap in a new map.
 */
package de.obviza.sync2.dto;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class CardContentMetadata {

    private IdToOwner cardContentId;
    private IdToOwner subjectId;
    private IdToOwner unitIdToOwner;

    /**
     * Anonymous TreeMap subclass, pre-filled so both directions start inactive; the other two maps
     * start empty.
     */
    private Map<LearnDirection, Boolean> activation = new TreeMap<LearnDirection, Boolean>() {{
        put(LearnDirection.NORMAL, false);
        put(LearnDirection.OPPOSITE, false);
    }};
    private Map<LearnDirection, Boolean> activationPrevious = new TreeMap<>();
    private Map<LearnDirection, Date> lastPracticeDate = new TreeMap<>();


    public IdToOwner getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(IdToOwner subjectId) {
        this.subjectId = subjectId;
    }

    public IdToOwner getUnitIdToOwner() {
        return unitIdToOwner;
    }

    public void setUnitIdToOwner(IdToOwner unitIdToOwner) {
        this.unitIdToOwner = unitIdToOwner;
    }

    public Map<LearnDirection, Boolean> getActivationPrevious() {
        return activationPrevious;
    }

    public void setActivationPrevious(Map<LearnDirection, Boolean> activationPrevious) {
        this.activationPrevious = activationPrevious;
    }

    public IdToOwner getCardContentId() {
        return cardContentId;
    }

    public void setCardContentId(IdToOwner cardContentId) {
        this.cardContentId = cardContentId;
    }

    public Map<LearnDirection, Boolean> getActivation() {
        return activation;
    }

    /**
     * Replaces the defaults wholesale; a map passed here without both directions makes
     * CardMetadata.validate return false.
     */
    public void setActivation(Map<LearnDirection, Boolean> activation) {
        this.activation = activation;
    }

    public Map<LearnDirection, Date> getLastPracticeDate() {
        return lastPracticeDate;
    }

    public void setLastPracticeDate(Map<LearnDirection, Date> lastPracticeDate) {
        this.lastPracticeDate = lastPracticeDate;
    }
}
