/*
 * Shows a single-button alert telling the user that the item is already purchased, built with the
 * framework AlertDialog against the fragment's activity.
 */
package de.obviza.vtrainer.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

public class BookAlreadyPurchasedDialogFragment extends DialogFragment {
	
	public static final String TAG = BookAlreadyPurchasedDialogFragment.class.getSimpleName();
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.cloud_already_purchased_dialog_title)
				.setMessage(R.string.book_already_purchased_dialog_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The OK button only closes the dialog and triggers no further action.
						dialog.dismiss();
					}
				}).create();
	}

}
