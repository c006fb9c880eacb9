/*
 * Concrete service that turns intents into calls on the protected operations of
 * BookManagementIntentService. A caller starts with intent(context) and picks one IntentBuilder_
 * method, which sets an ACTION_ string and stores arguments under matching extra keys.
 * onHandleIntent matches that action and reads the same keys back, so builder and dispatcher must
 * use the same constants. Id lists travel as String ArrayLists, and the learn direction and the id
 * maps as Serializable extras. An intent with an unknown action or no extras does nothing.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.obviza.sync2.dto.LearnDirection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class BookManagementIntentService_
    extends BookManagementIntentService
{

    /**
     * The builder sets these values and onHandleIntent compares against them, so each pair stays
     * in step only through these constants.
     */
    public final static String ACTION_REMOVE_BOOK = "removeBook";
    public final static String ACTION_REMOVE_TEST = "removeTest";
    public final static String ACTION_CHANGE_DIRECTION = "changeDirection";
    public final static String ACTION_REACTIVATE = "reactivate";
    public final static String ACTION_DEACTIVATE = "deactivate";
    public final static String ACTION_MOVE_TO_FIRST_PHASE = "moveToFirstPhase";
    public final static String ACTION_MOVE_TO_LAST_PHASE = "moveToLastPhase";
    public final static String ACTION_CHANGE_UNIT = "changeUnit";
    public final static String ACTION_CHANGE_SUBJECT = "changeSubject";
    public final static String ACTION_MOVE_MEDIA = "moveMedia";
    /**
     * Extra keys shared by the builder methods and the matching dispatch branches.
     */
    public final static String BOOK_ID_EXTRA = "bookId";
    public final static String TEST_ID_EXTRA = "testId";
    public final static String SELECTED_IDS_EXTRA = "selectedIds";
    public final static String LEARN_DIRECTION_EXTRA = "learnDirection";
    public final static String IDS_TO_REACTIVATE_EXTRA = "idsToReactivate";
    public final static String IDS_TO_DEACTIVATE_EXTRA = "idsToDeactivate";
    public final static String IDS_TO_MOVE_TO_FIRST_PHASE_EXTRA = "idsToMoveToFirstPhase";
    public final static String IDS_TO_MOVE_TO_LAST_PHASE_EXTRA = "idsToMoveToLastPhase";
    public final static String IDS_TO_CHANGE_UNIT_EXTRA = "idsToChangeUnit";
    public final static String UNIT_ID_EXTRA = "unitId";
    public final static String IDS_TO_CHANGE_SUBJECT_EXTRA = "idsToChangeSubject";
    public final static String SUBJECT_ID_EXTRA = "subjectId";
    public final static String OLD_SUBJECT_ID_EXTRA = "oldSubjectId";
    public final static String SOURCE_FOLDER_EXTRA = "sourceFolder";
    public final static String DESTINATION_FOLDER_EXTRA = "destinationFolder";

    /**
     * Entry point for callers; the builder's explicit component is this class.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The base method is empty, so this call has no effect on dispatch.
        super.onHandleIntent(intent);
        // IntentService may hand over null, for example when the service is restarted; nothing is
        // done then.
        if (intent == null) {
            return ;
        }
        final String action = intent.getAction();
        // Each branch returns after its call. If extras are missing, control falls through the
        // remaining checks, none match the action, and the method ends without doing anything.
        if (ACTION_REMOVE_BOOK.equals(action)) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                // getString yields null when the key is absent, and removeBook then receives null.
                super.removeBook(extras_.getString(BOOK_ID_EXTRA));
                return ;
            }
        }
        if (ACTION_REMOVE_TEST.equals(action)) {
            final Bundle extras_1 = intent.getExtras();
            if (extras_1!= null) {
                super.removeTest(extras_1.getString(TEST_ID_EXTRA));
                return ;
            }
        }
        if (ACTION_CHANGE_DIRECTION.equals(action)) {
            final Bundle extras_2 = intent.getExtras();
            if (extras_2!= null) {
                // The cast expects the object that changeDirection stored under
                // LEARN_DIRECTION_EXTRA.
                super.changeDirection(extras_2 .getStringArrayList(SELECTED_IDS_EXTRA), ((de.obviza.sync2.dto.LearnDirection) extras_2 .getSerializable(LEARN_DIRECTION_EXTRA)));
                return ;
            }
        }
        if (ACTION_REACTIVATE.equals(action)) {
            final Bundle extras_3 = intent.getExtras();
            if (extras_3!= null) {
                // Unchecked cast: the map comes back as whatever Serializable Map the caller
                // passed in.
                super.reactivate(((java.util.Map<java.lang.String, java.lang.String>) extras_3 .getSerializable(IDS_TO_REACTIVATE_EXTRA)));
                return ;
            }
        }
        if (ACTION_DEACTIVATE.equals(action)) {
            final Bundle extras_4 = intent.getExtras();
            if (extras_4!= null) {
                super.deactivate(((java.util.Map<java.lang.String, java.lang.String>) extras_4 .getSerializable(IDS_TO_DEACTIVATE_EXTRA)));
                return ;
            }
        }
        if (ACTION_MOVE_TO_FIRST_PHASE.equals(action)) {
            final Bundle extras_5 = intent.getExtras();
            if (extras_5!= null) {
                super.moveToFirstPhase(extras_5 .getStringArrayList(IDS_TO_MOVE_TO_FIRST_PHASE_EXTRA));
                return ;
            }
        }
        if (ACTION_MOVE_TO_LAST_PHASE.equals(action)) {
            final Bundle extras_6 = intent.getExtras();
            if (extras_6!= null) {
                super.moveToLastPhase(extras_6 .getStringArrayList(IDS_TO_MOVE_TO_LAST_PHASE_EXTRA));
                return ;
            }
        }
        if (ACTION_CHANGE_UNIT.equals(action)) {
            final Bundle extras_7 = intent.getExtras();
            if (extras_7!= null) {
                super.changeUnit(extras_7 .getStringArrayList(IDS_TO_CHANGE_UNIT_EXTRA), extras_7 .getString(UNIT_ID_EXTRA));
                return ;
            }
        }
        if (ACTION_CHANGE_SUBJECT.equals(action)) {
            final Bundle extras_8 = intent.getExtras();
            if (extras_8!= null) {
                // The old subject id is used only for cleaning up that subject's tests.
                super.changeSubject(extras_8 .getStringArrayList(IDS_TO_CHANGE_SUBJECT_EXTRA), extras_8 .getString(SUBJECT_ID_EXTRA), extras_8 .getString(OLD_SUBJECT_ID_EXTRA));
                return ;
            }
        }
        if (ACTION_MOVE_MEDIA.equals(action)) {
            final Bundle extras_9 = intent.getExtras();
            if (extras_9!= null) {
                super.moveMedia(extras_9 .getString(SOURCE_FOLDER_EXTRA), extras_9 .getString(DESTINATION_FOLDER_EXTRA));
                return ;
            }
        }
    }

    /**
     * Each method sets the action again but only adds extras. Example: removeBook("b1") then
     * removeTest("t1") sends action removeTest carrying both bookId and testId.
     */
    public static class IntentBuilder_
        extends ServiceIntentBuilder<BookManagementIntentService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // The explicit component makes the intent go to this subclass, whose onHandleIntent
            // dispatches.
            super(context, BookManagementIntentService_.class);
        }

        public BookManagementIntentService_.IntentBuilder_ removeBook(String bookId) {
            action(ACTION_REMOVE_BOOK);
            super.extra(BOOK_ID_EXTRA, bookId);
            return this;
        }

        public BookManagementIntentService_.IntentBuilder_ removeTest(String testId) {
            action(ACTION_REMOVE_TEST);
            super.extra(TEST_ID_EXTRA, testId);
            return this;
        }

        public BookManagementIntentService_.IntentBuilder_ changeDirection(ArrayList<String> selectedIds, de.obviza.sync2.dto.LearnDirection learnDirection) {
            action(ACTION_CHANGE_DIRECTION);
            // ArrayList extras come back through getStringArrayList in the dispatcher.
            super.extra(SELECTED_IDS_EXTRA, selectedIds);
            super.extra(LEARN_DIRECTION_EXTRA, learnDirection);
            return this;
        }

        public BookManagementIntentService_.IntentBuilder_ reactivate(Map<String, String> idsToReactivate) {
            action(ACTION_REACTIVATE);
            // A Map that is not Serializable makes this cast throw ClassCastException while the
            // intent is being built.
            super.extra(IDS_TO_REACTIVATE_EXTRA, (Serializable) idsToReactivate);
            return this;
        }

        public BookManagementIntentService_.IntentBuilder_ deactivate(Map<String, String> idsToDeactivate) {
            action(ACTION_DEACTIVATE);
            super.extra(IDS_TO_DEACTIVATE_EXTRA, (Serializable) idsToDeactivate);
            return this;
        }

        public BookManagementIntentService_.IntentBuilder_ moveToFirstPhase(ArrayList<String> idsToMoveToFirstPhase) {
            action(ACTION_MOVE_TO_FIRST_PHASE);
            super.extra(IDS_TO_MOVE_TO_FIRST_PHASE_EXTRA, idsToMoveToFirstPhase);
            return this;
        }

        public BookManagementIntentService_.IntentBuilder_ moveToLastPhase(ArrayList<String> idsToMoveToLastPhase) {
            action(ACTION_MOVE_TO_LAST_PHASE);
            super.extra(IDS_TO_MOVE_TO_LAST_PHASE_EXTRA, idsToMoveToLastPhase);
            return this;
        }

        public BookManagementIntentService_.IntentBuilder_ changeUnit(ArrayList<String> idsToChangeUnit, String unitId) {
            action(ACTION_CHANGE_UNIT);
            super.extra(IDS_TO_CHANGE_UNIT_EXTRA, idsToChangeUnit);
            super.extra(UNIT_ID_EXTRA, unitId);
            return this;
        }

        public BookManagementIntentService_.IntentBuilder_ changeSubject(ArrayList<String> idsToChangeSubject, String subjectId, String oldSubjectId) {
            action(ACTION_CHANGE_SUBJECT);
            // Each id needs the "__//" marker, because changeSubject cuts the card id at that
            // point when checking tests.
            super.extra(IDS_TO_CHANGE_SUBJECT_EXTRA, idsToChangeSubject);
            super.extra(SUBJECT_ID_EXTRA, subjectId);
            super.extra(OLD_SUBJECT_ID_EXTRA, oldSubjectId);
            return this;
        }

        public BookManagementIntentService_.IntentBuilder_ moveMedia(String sourceFolder, String destinationFolder) {
            action(ACTION_MOVE_MEDIA);
            // Plain path strings; moveMedia turns them into File objects for the directory move.
            super.extra(SOURCE_FOLDER_EXTRA, sourceFolder);
            super.extra(DESTINATION_FOLDER_EXTRA, destinationFolder);
            return this;
        }

    }

}
