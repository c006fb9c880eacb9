/*
 * Asks the user to confirm a media move. On yes it notifies the host activity and starts the move
 * in a background service. On no it notifies the host and closes the dialog.
 */
package de.obviza.sync2.ui.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.librarymanagement.BookManagementIntentService_;

public class MoveMediaDialogFragment extends DialogFragment {

    private MoveMediaCallback callBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host activity does not implement MoveMediaCallback, the failed cast is swallowed.
        // callBack then stays null, and both buttons skip the callback.
        try {
            this.callBack = (MoveMediaCallback) activity;
        } catch(Exception e){
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.move_media_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(callBack != null) {
                            // The host hears of the move before the service is asked to start it.
                            callBack.onMove();
                        }
                        // The fragment's arguments must hold "src" and "dst" strings. Without an
                        // arguments bundle, getArguments() returns null and this line throws.
                        String src = getArguments().getString("src");
                        String dst = getArguments().getString("dst");
                        BookManagementIntentService_.intent(getActivity())
                                .moveMedia(src, dst)
                                .start();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(callBack != null) {
                            callBack.onCancelMove();
                        }
                        MoveMediaDialogFragment.this.dismiss();
                    }
                })
                .create();
    }

    public interface MoveMediaCallback {

        void onMove();
        void onCancelMove();
    }
}
