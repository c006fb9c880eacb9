package de.obviza.sync2.ui.card_edit.select_subject;

/**
 * Adapter-to-fragment callback; the dictionary language pair is passed through unchanged.
 */
public interface OnSubjectClick {

    /**
     * Called when subject is selected
     *
     * @param subjectDnsId subject dns id of selected subject
     */
    void onSubjectClick(String subjectDnsId, String primaryLang, String secondaryLang, String sourcesLang, String targetLang);
}
