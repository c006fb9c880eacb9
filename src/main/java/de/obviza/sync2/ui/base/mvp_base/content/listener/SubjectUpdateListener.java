package de.obviza.sync2.ui.base.mvp_base.content.listener;

/**
 * Interface aimed to listen to updates on Subjects table
 */

public interface SubjectUpdateListener {
    /**
     * Invoked by SubjectObserver on a change to SubjectDAO.MANAGEMENT_URI.
     */
    void onSubjectUpdate();
}
