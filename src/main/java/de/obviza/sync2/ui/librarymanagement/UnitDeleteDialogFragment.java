/*
 * Confirmation dialog that deletes a learning unit together with its cards. OK runs deleteUnit.
 * deleteUnit first clears the stored selected subject if it points at the unit, and queues
 * deletions for the sync service. It then prunes or touches every list of the unit's subject, and
 * finally removes the list entries, cards and the unit from the local database. The unit ID
 * arrives through the arguments injected by the subclass, and the DAOs are fetched in onCreate.
 * Every dismissal is reported to the host activity when it implements the callback.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.CardsTestDao;
import de.obviza.sync2.db.content.dao.TestDao;
import de.obviza.sync2.db.content.dao.TestResultDao;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.CardsTestEntity;
import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.card_edit.SelectedSubject;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;

import java.sql.SQLException;
import java.util.List;

public class UnitDeleteDialogFragment extends DialogFragment {
    public static final String TAG = "UnitDeleteDialogFragment";

    public static UnitDeleteDialogFragment newInstance(String unitId, String defaultUnitId) {
        return UnitDeleteDialogFragment_.builder()
                .unitId(unitId)
                .defaultUnitId(defaultUnitId)
                .build();
    }

    String unitId;

    String defaultUnitId;

    UnitDAO unitDAO;

    CardDAO cardDAO;

    public interface UnitDeleteDialogCallback {
        void onUnitDeleteDialogDismissed();
    }

    private UnitDeleteDialogCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAOs are fetched here, before onCreateDialog, so the OK handler finds them set.
        initDAO();
    }

    private void initDAO() {
        unitDAO = ContentDAOFactory.getUnitDAO();
        cardDAO = ContentDAOFactory.getCardDAO();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any failure, not just a failed cast, is swallowed; the callback then stays null and
            // dismissals go unreported.
            callback = (UnitDeleteDialogCallback) activity;
        } catch (Exception ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        LayoutInflater vi = LayoutInflater.from(getActivity());
        // Inflated without a parent because the AlertDialog attaches the view itself through
        // setView.
        View v = vi.inflate(R.layout.sync2_unit_delete_dialog, null);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.txt_remove_unit)
                .setView(v)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteUnit();
                    }
                })
                .setNegativeButton(R.string.sync2_cancel, null)
                .setInverseBackgroundForced(true)
                .create();
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs whether the unit was deleted or the dialog was cancelled.
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onUnitDeleteDialogDismissed();
        }
    }

    private void deleteUnit() {

        try {
          SelectedSubject storedSelectedSubject = SharedPreferencesUtils.getSelectedSubject(getContext(), "SELECTED_SUBJECT");

            // Only a stored selection pointing at this unit is cleared; a selection for another
            // unit is kept.
            if (storedSelectedSubject != null && TextUtils.equals(storedSelectedSubject.getUnitId(), unitId)) {
                SharedPreferencesUtils.saveSelectedSubject(getActivity(), null, "SELECTED_SUBJECT");
            }

            // The entities are loaded and queued for sync before any local delete, while their
            // rows still exist.
            UnitEntity unitEntity = unitDAO.queryForId(unitId);
            // enqueue for deletion for sync
            SyncService.syncOneItem(unitEntity, OperationType.DELETE);

            List<CardEntity> cardsForUnit = cardDAO.queryForEq("unit_id", unitId);
            SyncService.syncMultipleItems(cardsForUnit, OperationType.DELETE);

            TestDao testDao = ContentDAOFactory.getTestDao();
            TestResultDao rDao = ContentDAOFactory.getTestResultDao();
            CardsTestDao ctDao = ContentDAOFactory.getCardsTestDao();

            // get all tests/lists of the subject this unit belongs to
            List<TestEntity> tests = testDao.getTestsForSubject(unitEntity.getSubject().getId());
            // Counts how many entries of each list belong to this unit's cards, comparing every
            // entry with every card. For example, a list of 5 entries with 5 matches is deleted
            // along with its results; with 3 matches it only gets a new modified time and a sync
            // update. Lists with no entries are left untouched.
            for (TestEntity t : tests) {
                int deletedTableEntry = 0;
                List<CardsTestEntity> tableEntries = ctDao.getCardListById(t.getId());

                if (!tableEntries.isEmpty()) {
                    for (CardsTestEntity tableEntry : tableEntries) {
                        for (CardEntity card : cardsForUnit) {
                            if (TextUtils.equals(tableEntry.getCardId(), card.getCardId())) {
                                deletedTableEntry++;
                            }
                        }
                    }
                    if (tableEntries.size() == deletedTableEntry) {
                        // no cards left in list, remove it
                        SyncService.syncOneItem(t, OperationType.DELETE);
                        // The results are queued for sync before being deleted locally, the same
                        // order used for the list itself.
                        testDao.delete(t);

                        // enqueue test results for deletion for sync
                        SyncService.syncMultipleItems(rDao.getResultsForTest(t.getId()), OperationType.DELETE);
                        rDao.deleteTestResult(t.getId());
                    } else {
                        // cards are still left in the list, mark it as modified
                        t.setModifiedOn(System.currentTimeMillis());
                        testDao.createOrUpdate(t);
                        // enqueue update for sync
                        SyncService.syncOneItem(t, OperationType.CREATE_UPDATE);
                    }
                }
            }

            // List entries of this unit's cards are removed once every list has been handled.
            for (CardEntity card : cardsForUnit) {
                // Removing the entries only now matters: deleting them earlier would make fully
                // matched lists look empty, so they would be skipped instead of deleted.
                ctDao.deleteByCardId(card.getCardId());
            }

            // The cards are removed before the unit they refer to.
            cardDAO.deleteByUnitId(unitId);
            unitDAO.deleteById(unitId);

        } catch (SQLException e) {
            // A failure stops the remaining steps; anything already deleted or queued stays that
            // way.
            Log.e("phase6", "java.sql.SQLException ", e);
        }
    }
}
