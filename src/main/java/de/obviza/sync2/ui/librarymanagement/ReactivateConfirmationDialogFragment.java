/*
 * Confirmation dialog asking whether to reactivate a number of cards. newInstance builds the
 * underscore subclass through its builder, which stores cardsCount in the arguments and injects it
 * back into the field before onCreateDialog runs. Pressing OK calls the host activity's
 * onReactivate; cancel just closes the dialog.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

public class ReactivateConfirmationDialogFragment extends DialogFragment {

    public static final String TAG = "ReactivateConfirmationDialogFragment";

    /**
     * Filled from the arguments by the subclass; it is package-private so that class can assign
     * it.
     */
    Integer cardsCount;

    private ReactivateConfirmationCallback callback;

    public static ReactivateConfirmationDialogFragment newInstance(Integer cardsCount) {
        return ReactivateConfirmationDialogFragment_.builder()
                .cardsCount(cardsCount)
                .build();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails silently for hosts without the callback, leaving it null, so OK then only
        // closes the dialog.
        try {
            callback = (ReactivateConfirmationCallback) activity;
        } catch (ClassCastException e) {
            // the container activity does not implement the
            // ReactivateConfirmationCallback interface, which will be ignored
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reactivate_cards_title)
                .setMessage(getResources().getQuantityString(R.plurals.reactivate_cards_text, cardsCount, cardsCount))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onReactivate();
                        }
                    }
                })
                .setNegativeButton(R.string.sync2_cancel, null).create();
    }

    public interface ReactivateConfirmationCallback {
        void onReactivate();
    }

}
