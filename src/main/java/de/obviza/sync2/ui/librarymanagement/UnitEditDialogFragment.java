/*
 * A dialog that creates a new unit in a subject or renames an existing one. It is built through
 * the subclass builder, which stores the subject and unit ids as arguments that are copied into
 * the fields before onCreate. onViewCreated loads the existing unit on a background thread and
 * fills in its name on the UI thread. The save button checks that the trimmed name is non-empty
 * and unique, then writes and syncs the unit on another thread and dismisses. Every dismissal is
 * reported to the host activity through the callback.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.entity.UnitEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.util.SystemDate;

import java.sql.SQLException;
import java.util.UUID;

public class UnitEditDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = UnitEditDialogFragment.class.getSimpleName();

    /**
     * Stays null when the host activity does not implement the callback interface, so onDismiss
     * checks it before use.
     */
    UnitEditDialogCallback callback;

    String subjectId;

    /**
     * A null or empty value means a new unit is created on save instead of an existing one being
     * loaded.
     */
    String unitId;

    /**
     * Null until a background query finds the unit; it is written both by the load thread in
     * onViewCreated and by the thread in save.
     */
    UnitEntity unit;

    //DAOs
    SubjectDAO subjectDAO;
    UnitDAO unitDAO;

    //Views
    private EditText nameEditText;
    private Button cancelButton;
    private Button saveButton;

    /**
     * Passing a null unitId opens the dialog for a new unit in the given subject.
     */
    public static UnitEditDialogFragment newInstance(String subjectId, String unitId) {
        return UnitEditDialogFragment_.builder()
                .subjectId(subjectId)
                .unitId(unitId)
                .build();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, the exception is caught and callback
        // stays null.
        try {
            callback = (UnitEditDialogCallback) activity;
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAOs are fetched here so they exist before the load thread in onViewCreated and
        // before any button click.
        initDAO();
    }

    private void initDAO() {
        subjectDAO = ContentDAOFactory.getSubjectDAO();
        unitDAO = ContentDAOFactory.getUnitDAO();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, which is why
        // this runs before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches no longer close the dialog, so only the two buttons do.
        setCancelable(false);
        View v = inflater.inflate(R.layout.sync2_unit_edit_dialog, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        nameEditText = v.findViewById(R.id.unitNameEdit);
        cancelButton = v.findViewById(R.id.cancelButton);
        saveButton = v.findViewById(R.id.saveButton);

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The query runs off the main thread, and the result is applied through runOnUiThread; if
        // the fragment has been detached meanwhile, getActivity is null and nothing is shown.
        new Thread(() -> {
            if (!TextUtils.isEmpty(unitId)) {
                try {
                    unit = unitDAO.queryForId(unitId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (unit != null) {
                    nameEditText.setText(unit.getName());
                    // place the cursor at the end of the existing name
                    if (!TextUtils.isEmpty(unit.getName())) {
                        // For example, the name "Algebra" puts the cursor at index 7.
                        nameEditText.setSelection(unit.getName().length());
                    }
                }
            });
        }).start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs for both cancel and save, because both end in dismiss.
        if (callback != null) {
            callback.onUnitEditDialogDismissed();
        }
    }

    private void save() {
        new Thread(() -> {
            try {
                // Queries again in case the load in onViewCreated has not finished yet; if the id
                // is empty or matches no row, a new entity with a random UUID is built for the
                // subject and the current user.
                if (unit == null && !TextUtils.isEmpty(unitId)) {
                    unit = unitDAO.queryForId(unitId);
                }
                if (unit == null) {
                    unit = new UnitEntity(UUID.randomUUID().toString());
                    unit.setSubject(subjectDAO.queryForId(subjectId));
                    unit.setOwnerId(UserManager.getInstance().getUser().getUserDnsId());
                }
                unit.setModifiedOn(SystemDate.getCurrentDate().getTime());
                unit.setName(nameEditText.getText().toString().trim());
                unit.generateOrder();
                unitDAO.createOrUpdate(unit);
                SyncService.syncOneItem(unit, OperationType.CREATE_UPDATE);
            } catch (SQLException e) {
                // A failed write is only printed, and the dialog has already been dismissed by
                // then.
                e.printStackTrace();
            }
        }).start();
    }

    private boolean nameIsUnique() {
        String name = nameEditText.getText().toString().trim();
        // An empty trimmed name counts as not unique; otherwise the DAO decides, given the name,
        // the subject and this unit's id.
        return TextUtils.isEmpty(name) ? false : unitDAO.isNameUniqueInSubject(name, subjectId, unitId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.saveButton:
                // Checked before uniqueness so that input such as "   " shows a field error
                // instead of the duplicate-name toast.
                if (nameEditText.getText().toString().trim().isEmpty()) {
                    nameEditText.setError(getString(R.string.war_unit_empty_name));
                    return;
                }
                if (nameIsUnique()) {
                    save();
                    // dismiss does not wait for the save thread, so the dismissal callback can run
                    // before the unit is stored.
                    dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.unit_with_the_same_name_already_exist_in_the_current_subject, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Implemented by the host activity to learn that the dialog has closed.
     */
    public interface UnitEditDialogCallback {
        void onUnitEditDialogDismissed();
    }
}
