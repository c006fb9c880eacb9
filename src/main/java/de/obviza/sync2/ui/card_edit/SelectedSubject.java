/*
 * Holds the subject and unit ids chosen for new cards; both can be changed after construction.
 */
package de.obviza.sync2.ui.card_edit;

/**
 * The subject and unit the user chose last for new cards.
 */
public class SelectedSubject {

    private String subjectId;
    private String unitId;

    /**
     * Either id may be null; neither is checked.
     */
    public SelectedSubject(String subjectId, String unitId) {
        this.subjectId = subjectId;
        this.unitId = unitId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
