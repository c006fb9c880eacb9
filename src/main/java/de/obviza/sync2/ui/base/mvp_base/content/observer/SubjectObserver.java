/*
 * Forwards content-change notifications for the subject or unit management URI to the single
 * listener given at construction. Each constructor fills only one of the two listener fields. An
 * instance therefore reports either subject changes or unit changes, and it ignores every other
 * URI.
 */
package de.obviza.sync2.ui.base.mvp_base.content.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.ui.base.mvp_base.content.listener.SubjectUpdateListener;
import de.obviza.sync2.ui.base.mvp_base.content.listener.UnitUpdateListener;

/**
 * Observer for changes on Subjects and Units tables
 */

public class SubjectObserver extends ContentObserver {
    private SubjectUpdateListener subjectUpdateListener;
    /**
     * Stays null when the subject constructor is used, and the same holds for the other field with
     * the unit constructor.
     */
    private UnitUpdateListener unitUpdateListener;

    public SubjectObserver(Handler handler, SubjectUpdateListener subjectUpdateListener) {
        super(handler);
        this.subjectUpdateListener = subjectUpdateListener;
    }

    public SubjectObserver(Handler handler, UnitUpdateListener unitUpdateListener) {
        super(handler);
        this.unitUpdateListener = unitUpdateListener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        // When this is the subject URI but only a unit listener is set, control falls through to
        // the unit check.
        if ( uri.equals(SubjectDAO.MANAGEMENT_URI) ) {
            if ( subjectUpdateListener != null ) {
                subjectUpdateListener.onSubjectUpdate();
                return;
            }
        }

        if ( uri.equals(UnitDAO.MANAGEMENT_URI) ) {
            if ( unitUpdateListener != null ) {
                unitUpdateListener.onUnitUpdate();
            }
        }

    }


}
