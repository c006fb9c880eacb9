/*
 * Freezes and unfreezes subjects by moving the due dates of their cards. Freezing pushes each card
 * of a subject later by the time left until the freeze end and stores a FreezeEntity; unfreezing
 * pulls cards earlier by the freeze time still left and removes the entity. The single-entity
 * methods run on the caller's thread. freezeBooks and unFreezeBooks start an AsyncTask that shows
 * a progress dialog, does the database work in the background, hands the changed freezes to
 * ContentManager and then calls the FreezeFinishListener on the UI thread.
 */
package de.obviza.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.CardEntity;
import de.obviza.db.user.entity.FreezeEntity;
import de.obviza.db.user.entity.SubjectEntity;
import de.obviza.freeversion.beta.R;
import de.obviza.sync.domain.Content;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.serialization.OperationType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Manager to freeze/unFreeze books
 */
public final class FreezeManager {

    private FreezeManager(){

    }

    /**
     * Freeze SubjectEntity list
     * @param context
     * @param userInfoEntity
     * @param allSubjects
     * @param freezeEndDate
     * @param freezeFinishListener
     */
    public static void freezeBooks(final Activity context, final UserInfoEntity userInfoEntity, final List<SubjectEntity> allSubjects, final long freezeEndDate,  final FreezeFinishListener freezeFinishListener){
        // The argument order must match the casts in FreezeTask.doInBackground; freezeEndDate is
        // boxed to Long here and unboxed there by the (long) cast.
        new FreezeTask(context).execute(context, userInfoEntity, allSubjects, freezeEndDate, freezeFinishListener);
    }

    /**
     * Freeze a SubjectEntity
     *
     * @param freeze freeze of the SubjectEntity that should be frozen
     */
    public static void freezeBook(FreezeEntity freeze) {
        SubjectEntity subjectEntity = DAOFactory.getSubjectDAO().getById(freeze.getSubjectId());

        // Offset from the current time, e.g. an end three days from now moves each card's due date
        // three days later. No ContentManager call is made on this path.
        long diff = freeze.getEndFreeze() - Calendar.getInstance().getTimeInMillis();

        // The freeze is stored even when the subject is not found, in which case no cards move.
        DAOFactory.getFreezeDAO().insert(freeze);

        if (subjectEntity != null) {
            List<CardEntity> cards = DAOFactory.getCardDAO().getCardBySubjectId(subjectEntity.getId(), false);

            long dueDate;
            for (CardEntity card : cards) {
                dueDate = card.getDueDate() + diff;
                DAOFactory.getCardDAO().updateCardDueDate(card.getId(), dueDate);
            }
        }

    }


    /**
     * Unfreeze all stored freezes
     * @param context
     * @param userInfoEntity
     * @param freezeFinishListener
     */
    public static void unFreezeBooks(final Activity context, final UserInfoEntity userInfoEntity, final FreezeFinishListener freezeFinishListener) {
        new UnFreezeTask(context).execute(context, userInfoEntity, freezeFinishListener);
    }

    /**
     * Unfreeze a SubjectEntity
     *
     * @param freeze freeze that should be unfrozen
     */
    public static void unFreezeBook(FreezeEntity freeze) {

        long currentDate = Calendar.getInstance().getTimeInMillis();
        SubjectEntity subjectEntity = DAOFactory.getSubjectDAO().getById(freeze.getSubjectId());
        // Despite the name this is a span in milliseconds: the freeze time still left. Example:
        // frozen until five days out and unfrozen after two, it is three days, so cards move back
        // three days and the two elapsed days stay added.
        long diffDatesByDays = (freeze.getEndFreeze() - currentDate);

        if(subjectEntity != null){
            // An expired freeze, with its end at or before now, leaves due dates unchanged because
            // no freeze time remains to take back.
            if(diffDatesByDays > 0) {
                List<CardEntity> cards = DAOFactory.getCardDAO().getCardBySubjectId(subjectEntity.getId(), false);
                long dueDate;
                for (CardEntity card : cards) {
                    dueDate = card.getDueDate() - diffDatesByDays;
                    DAOFactory.getCardDAO().updateCardDueDate(card.getId(), dueDate);
                }
            }
        }

        // The freeze record is deleted in every case, including a missing subject or an expired
        // end.
        DAOFactory.getFreezeDAO().deleteById(freeze.getId());
    }


    /**
     * Creates one freeze per subject. The dialog is built in the constructor from the given
     * Activity, so construction needs a live Activity.
     */
    public static class FreezeTask extends AsyncTask<Object, Integer, Void>{
        private Activity context;
        private ProgressDialog dialog;
        private FreezeFinishListener freezeFinishListener;

        public FreezeTask(Activity activity){
            this.context = activity;
            this.dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(context.getResources().getString(R.string.freezing));
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(Object... arr) {
            Context context = (Context) arr[0];
            UserInfoEntity userInfoentity = (UserInfoEntity) arr[1];
            List<SubjectEntity> allSubjects = (List<SubjectEntity>)arr[2];
            long endFreeze = (long) arr[3];
            // Kept in a field because onPostExecute, which runs on the UI thread, needs it after
            // the background work.
            freezeFinishListener = (FreezeFinishListener) arr[4];

            // Computed once before the loop, so every subject's cards shift by the same span
            // however long the loop takes.
            long diff = endFreeze - Calendar.getInstance().getTimeInMillis();

            long dueDate;
            int freezeIdx = 0;

            // The maximum is the subject count and progress is the number of subjects done, e.g. 2
            // of 5 after the second pass.
            dialog.setMax(allSubjects.size());

            List<Content> freezes = new ArrayList<>();
            FreezeEntity freeze;

            for(SubjectEntity subjectEntity : allSubjects) {
                freeze = new FreezeEntity();
                freeze.setSubjectId(subjectEntity.getId());
                freeze.setEndFreeze(endFreeze);
                freeze.setStartFreeze(new Date().getTime());
                freeze.setId(UUID.randomUUID().toString());

                DAOFactory.getFreezeDAO().insert(freeze);
                freezes.add(freeze.getFreezeDTO());

                List<CardEntity> cards = DAOFactory.getCardDAO().getCardBySubjectId(subjectEntity.getId(), false);

                for (CardEntity card : cards) {
                    dueDate = card.getDueDate() + diff;
                    DAOFactory.getCardDAO().updateCardDueDate(card.getId(), dueDate);
                }
                freezeIdx++;
                publishProgress(freezeIdx);
            }
            // All new freezes go to ContentManager in one create/update batch after the local
            // changes; an empty subject list sends an empty batch.
            ContentManager.processMultipleUpdateDelete(freezes, OperationType.UPDATE_CREATE);

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            freezeFinishListener.onFinish();
        }
    }

    /**
     * Undoes every stored freeze, not a given list, with the same due-date rule as unFreezeBook.
     */
    public static class UnFreezeTask extends AsyncTask<Object, Integer, Void>{
        private Activity context;
        private ProgressDialog dialog;
        private FreezeFinishListener freezeFinishListener;

        public UnFreezeTask(Activity activity){
            this.context = activity;
            this.dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(context.getResources().getString(R.string.unfreezing));
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(Object... arr) {
            Context context = (Context) arr[0];
            UserInfoEntity userInfoentity = (UserInfoEntity) arr[1];
            freezeFinishListener = (FreezeFinishListener) arr[2];

            List<FreezeEntity> freezeEntities = DAOFactory.getFreezeDAO().getAll();

            // One reference time for all freezes, so each remaining span is measured against the
            // same instant.
            long currentDate = Calendar.getInstance().getTimeInMillis();

            long dueDate;
            long diffDatesByDays;
            int freezeIdx = 0;

            dialog.setMax(freezeEntities.size());

            for(FreezeEntity freeze : freezeEntities) {

                SubjectEntity subjectEntity = DAOFactory.getSubjectDAO().getById(freeze.getSubjectId());
                diffDatesByDays = (freeze.getEndFreeze() - currentDate);

                if(subjectEntity != null){
                    if(diffDatesByDays > 0) {
                        List<CardEntity> cards = DAOFactory.getCardDAO().getCardBySubjectId(subjectEntity.getId(), false);
                        for (CardEntity card : cards) {
                            dueDate = card.getDueDate() - diffDatesByDays;
                            DAOFactory.getCardDAO().updateCardDueDate(card.getId(), dueDate);
                        }
                    }
                }
                freezeIdx++;
                publishProgress(freezeIdx);
            }

            // The DTOs come from the list read before deletion, so the DELETE batch names exactly
            // the freezes processed above, including those whose subject was missing.
            List<Content> freezes = new ArrayList<>();
            for(FreezeEntity freezeEntity : freezeEntities){
                freezes.add(freezeEntity.getFreezeDTO());
            }

            ContentManager.processMultipleUpdateDelete(freezes, OperationType.DELETE);
            // Local records are cleared only after the deletions have been handed to
            // ContentManager; the whole freeze table is wiped rather than single ids.
            DAOFactory.getFreezeDAO().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            freezeFinishListener.onFinish();
        }
    }


    /**
     * Called on the UI thread from onPostExecute after a freeze or unfreeze task has finished and
     * its dialog has been dismissed.
     */
    public interface FreezeFinishListener{
        void onFinish();
    }
}
