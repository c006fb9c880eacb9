/*
 * Asks the user to confirm deleting a subject. On OK it queues delete syncs for the subject's
 * cards, its units and the subject itself, deletes the subject locally, then notifies the host
 * activity. The subject is looked up once to put its name in the message. The host is notified
 * only if it implements DialogCallback.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.ActivationDAO;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.SubjectMetadataDAO;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;

import java.sql.SQLException;

public class BookDeleteDialogFragment extends DialogFragment {

    // Injected from the fragment arguments by the generated subclass
    String subjectId;

    SubjectDAO subjectDAO;
    UnitDAO unitDAO;
    CardDAO cardDAO;
    ActivationDAO activationDAO;
    LearningProgressDAO learningProgressDAO;
    SubjectMetadataDAO subjectMetadataDAO;

    private DialogCallback callback;

    /**
     * Implemented by the host activity. It is called after OK, once deleteSubject has returned.
     */
    public interface DialogCallback {

        void onBookDeleted();
    }

    static BookDeleteDialogFragment newInstance() {
        return BookDeleteDialogFragment_.builder().build();
    }

    static BookDeleteDialogFragment newInstance(String subjectId) {
        return BookDeleteDialogFragment_.builder().subjectId(subjectId).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDAO();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the host does not implement DialogCallback, callback stays null and the dialog works
        // without notifying anyone.
        try {
            callback =
                    (DialogCallback) activity;
        } catch (Exception ex) {
        }
    }

    private void initDAO() {
        subjectDAO = ContentDAOFactory.getSubjectDAO();
        unitDAO = ContentDAOFactory.getUnitDAO();
        cardDAO = ContentDAOFactory.getCardDAO();
        activationDAO = ContentDAOFactory.getActivationDAO();
        learningProgressDAO = ContentDAOFactory.getLearningProgressDAO();
        subjectMetadataDAO = ContentDAOFactory.getSubjectMetadataDAO();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity fragmentActivity = getActivity();

        SubjectEntity selectedSubjectEntity = null;

        try {
            // If the query fails or finds no subject, the message gets an empty string as the
            // name.
            selectedSubjectEntity = subjectDAO.queryForId(subjectId);
        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }

        return new AlertDialog.Builder(fragmentActivity)
                .setTitle(R.string.txt_remove_subject)
                .setMessage(String.format(fragmentActivity.getString(R.string
                                .txt_remove_subject_message),
                        selectedSubjectEntity != null ? selectedSubjectEntity.getName() : ""))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the click itself, before the host is notified.
                        deleteSubject();

                        if (callback != null) {
                            callback.onBookDeleted();
                        }
                    }
                })
                .setNegativeButton(R.string.sync2_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setInverseBackgroundForced(true)
                .create();
    }

    private void deleteSubject() {
        // Without a subject id nothing is synced or deleted, but the OK handler still calls the
        // callback.
        if (subjectId != null) {

            // Sync deletion of the cards, units and the subject itself
            try {
                // The rows are read from the database to queue their syncs, so this has to happen
                // before the local delete.
                SyncService.syncMultipleItems(cardDAO.queryForEq("subject_id", subjectId),
                        OperationType.DELETE);

                SyncService.syncMultipleItems(unitDAO.queryForEq("subject_id", subjectId),
                        OperationType.DELETE);

                SubjectEntity subjectEntity = subjectDAO.queryForId(subjectId);
                SyncService.syncOneItem(subjectEntity, OperationType.DELETE);

            } catch (SQLException e) {
                e.printStackTrace();
            }

            // This runs even if the sync queries above threw, so the local delete does not depend
            // on the sync step.
            subjectDAO.deleteSubject(subjectId, true);
        }
    }
}
