/*
 * Container for the list of learning phases in the user's preferences, set and read as a whole.
 */
package de.obviza.sync2.dto.preferences;

import de.obviza.sync2.dto.BaseBusinessObject;
import java.util.List;

/**
 * The learning phases of the user's preferences.
 */
public class PhaseSet extends BaseBusinessObject {

    /**
     * Kept as given: setPhaseList stores the caller's list and getPhaseList returns that same
     * list.
     */
    private List<Phase> phaseList;

    public List<Phase> getPhaseList() {
        return phaseList;
    }

    public void setPhaseList(List<Phase> phaseList) {
        this.phaseList = phaseList;
    }
}
