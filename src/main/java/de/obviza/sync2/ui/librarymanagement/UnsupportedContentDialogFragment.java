/*
 * A dialog that only tells the user that some content is unsupported, offering a single close
 * button. The card id arrives through the subclass's arguments, and onAttach casts the host
 * activity to the callback interface and logs a failed cast.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.util.Log;

public class UnsupportedContentDialogFragment extends DialogFragment {
    public static final String TAG = UnsupportedContentDialogFragment.class.getSimpleName();

    String cardId;

    public static UnsupportedContentDialogFragment newInstance(String cardId) {
        return UnsupportedContentDialogFragment_.builder().cardId(cardId).build();
    }

    private UnsupportedContentCallback unsupportedContentCallback;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            unsupportedContentCallback = (UnsupportedContentCallback) activity;
        } catch (ClassCastException castException) {
            // The cast failure is logged, and unsupportedContentCallback stays null.
            Log.e("phase6", "java.lang.ClassCastException ", castException);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.unsupported_content_title)
                .setMessage(R.string.unsupported_content_message)
                .setPositiveButton(R.string.btn_close, null)
                .create();
    }


    public interface UnsupportedContentCallback {
        void onEditCard(String cardId);
    }
}
