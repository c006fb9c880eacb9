/*
 * Dialog fragment that thanks the user for their input with a single OK button. When the host
 * activity implements ThankYouFragmentCallback, it reports the close to that host.
 */
package de.obviza.sync2.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

public class ThankYouFragment extends DialogFragment {
    /**
     * Set in onAttach only when the host implements the callback; otherwise it stays null.
     */
    private ThankYouFragmentCallback mCallback;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.thank_you_for_your_input))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The null check covers hosts without the callback; the dialog is
                        // dismissed either way.
                        if (mCallback != null) {
                            mCallback.onClose();
                        }
                    }
                }).setCancelable(false).create();
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (ThankYouFragmentCallback) activity;
        } catch (ClassCastException e) {
            // The host activity doesn't implement the callback; closing just dismisses the dialog.
        }
    }

    /**
     * Implemented by hosts such as SurveyActivity, which finishes itself in onClose.
     */
    public interface ThankYouFragmentCallback {
        void onClose();
    }

}
