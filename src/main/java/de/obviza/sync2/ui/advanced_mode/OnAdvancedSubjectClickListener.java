/*
 * Callback through which the subject list hands back the in-app id of the clicked subject.
 */
package de.obviza.sync2.ui.advanced_mode;

public interface OnAdvancedSubjectClickListener {
    void onSubjectClick(String subjectInAppId);
}
