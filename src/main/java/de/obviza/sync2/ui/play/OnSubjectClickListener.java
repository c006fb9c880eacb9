/*
 * Callback receiving the id of the subject whose row was tapped in GameSubjectListAdapter.
 */
package de.obviza.sync2.ui.play;

public interface OnSubjectClickListener {
    void onSubjectClick(String subjectId);
}
