/*
 * Shows a yes/no "are you sure" dialog and reports only a yes answer, as an activity result to the
 * fragment set as its target.
 */
package de.obviza.sync2.ui.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

/**
 *
 * Generates and manages an "Are you Sure" Dialog with yes and no buttons
 *
 */
public class ConfirmationDialog extends DialogFragment {

    public static final String TAG = "ConfirmationDialog";
    public static final int CONFIRMATION_DIALOG_FRAGMENT = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.are_you_sure).
                setTitle(R.string.app_name).
                setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This needs setTargetFragment to have been called before showing, since a
                        // null target would throw here. The target receives its own request code,
                        // RESULT_OK, and the host activity's intent as data.
                        ConfirmationDialog.this.getTargetFragment()
                                .onActivityResult(getTargetRequestCode(),
                                        Activity.RESULT_OK,
                                        ConfirmationDialog.this.getActivity().getIntent());
                        ConfirmationDialog.this.dismiss();
                    }
                }).setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // No sends nothing back, so the target can only learn of a confirmation, never of
                // a refusal.
                ConfirmationDialog.this.dismiss();
            }
        }).create();
    }

}
