/*
 * Holds the purchasable subjects, the ids of trial subjects and a modification date. Both lists
 * start empty rather than null, and the getters return the lists themselves, so callers can add to
 * them directly.
 */
package de.obviza.sync2.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchasableSubjectList extends BaseBusinessObject {
    private Date modificationDate;
    private List<PurchasableSubject> subjects = new ArrayList<>();
    private List<String> trialSubjectsIds = new ArrayList<>();

    public Date getModificationDate() {
        return modificationDate;
    }

    public List<PurchasableSubject> getSubjects() {
        return subjects;
    }

    public List<String> getTrialSubjectsIds() {
        return trialSubjectsIds;
    }
}
