package de.obviza.sync2.ui.card_edit.select_subject;

/**
 * Must be implemented by the host activity, because the fragment casts its context to it.
 */
public interface OnSubjectSelectedListener {
    /**
     * Called when subject is selected
     *
     * @param subjectDnsId subject dns id of selected subject
     */
    void subjectSelected(String subjectDnsId, String primaryLang, String secondaryLang, String sourcesLang, String targetLang);

}
