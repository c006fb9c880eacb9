/*
 * Shows a please-wait message with no buttons, built as not cancelable, so closing it is left to
 * the code that shows it.
 */
package de.obviza.sync2.ui.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

public class WaitingDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.please_wait)
                .setCancelable(false).create();
    }

}
