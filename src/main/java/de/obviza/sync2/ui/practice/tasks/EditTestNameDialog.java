/*
 * Shows a dialog for renaming one test. It loads the test by the id it was given, prefills the
 * text field, and on save writes the trimmed name back through the test DAO and hands the entity
 * to SyncService. The id arrives as a fragment argument, which EditTestNameDialog_ reads before
 * this class's onCreate runs. The DAO is fetched in onCreate, so both are set by the time
 * onViewCreated reads the entity. After a save the hosting activity is told through
 * ChangeNameDialogCallback, and then the dialog closes.
 */
package de.obviza.sync2.ui.practice.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.TestDao;
import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;

public class EditTestNameDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "UnitEditDialogFragment";
    String testId;

    TestEntity testEntity;

    private TestDao testDao;

    /**
     * Instances come from the subclass builder, which stores testId in the arguments bundle so it
     * survives fragment re-creation. Constructing this class directly would leave testId unset,
     * because only the subclass reads the argument.
     */
    public static EditTestNameDialog newInstance(String testId){
        return EditTestNameDialog_.builder().testId(testId).build();
    }

    ChangeNameDialogCallback callback;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity itself serves as the callback, and a failed cast is ignored here.
        try {
            callback = (ChangeNameDialogCallback) activity;
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDAO();
    }

    /*
     * initializes the DAO for the current screen
     */
    private void initDAO() {
        testDao = ContentDAOFactory.getTestDao();
    }

    private EditText testNameEditText;
    private Button cancelButton;
    private Button saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before the dialog window gets its content. The
        // DialogFragment sets that content from the view returned here, so the request comes
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, back presses and outside touches do not close the dialog; only the
        // two buttons do.
        setCancelable(false);
        View view = inflater.inflate(R.layout.sync2_test_name_edit_dialog, container, false);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        testNameEditText = (EditText) view.findViewById(R.id.testNameEditText);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        saveButton = (Button) view.findViewById(R.id.saveButton);

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        try {
            testEntity = testDao.getById(testId);
            // The stored name is shown only when it is non-empty. Only in that case is the
            // modified time stamped on the in-memory entity, which is written out if the user
            // saves.
            if (testEntity.getTestName() != null && !TextUtils.isEmpty(testEntity.getTestName())) {
                testNameEditText.setText(testEntity.getTestName());
                testEntity.setModifiedOn(System.currentTimeMillis());
            }
    } catch (Exception e) {
        // Any load failure is reported to Crashlytics and swallowed, and the dialog stays open.
        FirebaseCrashlytics.getInstance().recordException(e);
     }

    }

    private void save(){
        try {
            // The input is trimmed, so for example "  Unit 3 " is stored as "Unit 3".
            testEntity.setTestName(testNameEditText.getText().toString().trim());

            testDao.createOrUpdate(testEntity);

            // The entity is saved locally first and then handed to SyncService as a CREATE_UPDATE
            // operation.
            SyncService.syncOneItem(testEntity, OperationType.CREATE_UPDATE);

    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelButton) {
            dismiss();
        } else if (id == R.id.saveButton) {
            // save swallows its own exceptions, so the callback and dismiss run here whether or
            // not the save succeeded.
            save();
            callback.onNameChanged();
            dismiss();
        }

    }


    /**
     * Implemented by the host activity so it can react once a rename has been saved.
     */
    public interface ChangeNameDialogCallback{
        public void onNameChanged();
    }

}
