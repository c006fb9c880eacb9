/*
 * Confirmation dialog that shows a random four-digit code and enables its OK button only while the
 * typed text equals that code. Confirming clears the stored selected subject if it is the one
 * being removed, resets a per-user purchase flag, starts a background removal of the subject and
 * asks the host fragment to drop the list item. The subject id and list position arrive through
 * the newInstance arguments, and the code survives recreation through the saved state bundle.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.card_edit.SelectedSubject;
import de.obviza.sync2.ui.librarymanagement.BookManagementIntentService_;
import de.obviza.util.SharedPreferencesUtils;

import java.util.Random;

public class DeleteSubjectDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String CODE = "code";
    private static final String SUBJECT_ID = "subject_id";
    private static final String ITEM_ID = "item_id";

    /**
     * Bounds of the confirmation code, both inclusive, so the code always has four digits.
     */
    private static final int MAX_RANGE = 9999;
    private static final int MIN_RANGE = 1000;

    private int codeForDelete;
    private String subjectId;
    private int itemPosition;

    private TextView mMessageTextView;
    private Button okButton;
    private Button cancelButton;
    private EditText codeEditText;

    /**
     * Resolved in onCreate from the activity's your_subjects_fragment; it is null when no fragment
     * holds that id, and then only the list update is skipped.
     */
    private RemoveItemCallback removeItemCallback;

    public interface RemoveItemCallback {
        void removeItem(int itemPosition);
    }


    /**
     * Use this rather than the constructor: onCreate reads both values from the arguments bundle
     * and would fail with no arguments set.
     */
    public static DeleteSubjectDialogFragment newInstance(String subjectId, int position) {
        Bundle args = new Bundle();
        args.putString(DeleteSubjectDialogFragment.SUBJECT_ID, subjectId);
        args.putInt(DeleteSubjectDialogFragment.ITEM_ID, position);
        DeleteSubjectDialogFragment fragment = new DeleteSubjectDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the saved code keeps the number in the message unchanged after recreation, so
        // text already typed still matches.
        if (savedInstanceState != null) {
            codeForDelete = savedInstanceState.getInt(CODE);
        } else {
            // nextInt(9000) returns 0 to 8999, and adding 1000 gives 1000 to 9999; for example, 0
            // becomes 1000 and 8999 becomes 9999.
            codeForDelete = new Random().nextInt((MAX_RANGE - MIN_RANGE) + 1) + MIN_RANGE;
        }
        subjectId = getArguments().getString(SUBJECT_ID);
        itemPosition = getArguments().getInt(ITEM_ID);
        // The found fragment is cast to the callback, so whatever fragment holds that id must
        // implement RemoveItemCallback.
        removeItemCallback = ((RemoveItemCallback) getActivity().getSupportFragmentManager().findFragmentById(R.id
                .your_subjects_fragment));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature has to be requested before the view is returned and set as the
        // dialog's content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do nothing, so only the two buttons close the dialog.
        setCancelable(false);
        final View view = inflater.inflate(R.layout.delete_subject_dialog, container, false);
        initViews(view);
        return view;
    }

    private void initViews(final View view) {
        mMessageTextView = (TextView) view.findViewById(R.id.delete_dialog_message_text_view);
        okButton = (Button) view.findViewById(R.id.ok_delete_subject_button);
        cancelButton = (Button) view.findViewById(R.id.cancel_delete_subject_button);
        codeEditText = (EditText) view.findViewById(R.id.code_edit_text);

        mMessageTextView.setText(getString(R.string.delete_subject_dialog_message, codeForDelete));

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // The input is trimmed first, so surrounding spaces still match the code.
                    validateCode(s.toString().trim());
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);;

    }

    private void validateCode(String codeEdit) {
        // An exact string comparison, so a typed value such as "01234" never matches the code
        // 1234.
        if (codeEdit.equals(String.valueOf(codeForDelete))) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CODE, codeForDelete);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_delete_subject_button) {

            // The stored selection is cleared only when it names the subject being deleted, so
            // other selections are kept.
            SelectedSubject selectedSubject = SharedPreferencesUtils.getSelectedSubject(getContext(),
                    "SELECTED_SUBJECT");
            if (selectedSubject != null && TextUtils.equals(selectedSubject.getSubjectId(), subjectId)) {
                SharedPreferencesUtils.saveSelectedSubject(getActivity(), null, "SELECTED_SUBJECT");
            }
            // The flag key is built from the current user's email.
            SharedPreferencesUtils.setBoolean(getContext(), "user_made_purchase_" + UserManager.getInstance().getUser().getEmail(), false);

            // The removal runs in the intent service, while the list item is removed right away
            // without waiting for it.
            BookManagementIntentService_.intent(getContext()).removeBook(subjectId).start();
            if (removeItemCallback != null) {
                removeItemCallback.removeItem(itemPosition);
            }
            dismiss();

        } else if (id == R.id.cancel_delete_subject_button) {
            dismiss();
        }
    }
}
