/*
 * Shows a dialog after purchase verification fails, offering either a retry or a report to
 * support. Either button shows a non-cancelable progress message through the host activity, starts
 * the Billing service with an action string and the dialog's arguments as extras, then dismisses
 * the dialog. The bundle passed to newInstance therefore reaches the service unchanged for both
 * actions.
 */
package de.obviza.vtrainer.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.base.ProgressDialogFragmentInterface;

public class VerifyFailedDialog extends DialogFragment {

    public static final String TAG = "VerifyFailedDialog";

    /**
     * Null when the host activity does not implement the interface, because onAttach swallows the
     * cast failure; the buttons then start the service without showing any progress.
     */
    private ProgressDialogFragmentInterface mDialogInterface;

    /**
     * The bundle is stored as the fragment arguments, so it outlives recreation and is later
     * copied into the service intent as extras.
     */
    public static VerifyFailedDialog newInstance(Bundle bundle) {
        VerifyFailedDialog dialog = new VerifyFailedDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mDialogInterface = (ProgressDialogFragmentInterface) activity;
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title is the app name and the message explains the failure; the positive button
        // retries and the negative button contacts support.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.verify_failed_dialog_message)
                .setPositiveButton(R.string.verify_failed_dialog_retry_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (mDialogInterface != null) {
                                    // Shown before the service starts so that the user cannot
                                    // dismiss the progress while verification is under way.
                                    mDialogInterface.showProgress(0,
                                            R.string.purchase_verification_progress_message,
                                            false);
                                }
                                // A RuntimeException from startService is recorded to Crashlytics
                                // instead of crashing the app, and the code goes on to dismiss the
                                // dialog.
                                try {
                                    getActivity().startService(
                                            new Intent(getActivity(),
                                                    Billing.class)
                                                    .setAction(
                                                            "de.obviza.freeversion.beta.VERIFY_PURCHASE")
                                                    .putExtras(getArguments()));
                                } catch (RuntimeException e) {
                                    FirebaseCrashlytics.getInstance()
                                            .recordException(e);
                                }
                                // Runs whether the service started or threw, so the dialog closes
                                // in both cases.
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        R.string.verify_failed_dialog_contact_support_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Same steps as the retry button, but with the report progress
                                // message.
                                if (mDialogInterface != null) {
                                    mDialogInterface.showProgress(0,
                                            R.string.send_report_progress_message,
                                            false);
                                }
                                try {
                                    // Uses the same arguments as the retry path; only the action
                                    // string tells the service to send a report instead of
                                    // verifying again.
                                    getActivity().startService(
                                            new Intent(getActivity(),
                                                    Billing.class)
                                                    .setAction(
                                                            "de.obviza.freeversion.beta.SEND_REPORT")
                                                    .putExtras(getArguments()));
                                } catch (RuntimeException e) {
                                    FirebaseCrashlytics.getInstance()
                                            .recordException(e);
                                }
                                // Closes the dialog whether or not the report service could be
                                // started.
                                dialog.dismiss();
                            }
                        })
                .setInverseBackgroundForced(true)
                .create();
    }
}
