/*
 * Asks the user to confirm deactivating a number of cards. On OK, it calls onDeactivate on the
 * hosting activity if that activity implements DeactivateConfirmationCallback. The count comes
 * from the arguments and is copied into cardsCount by DeactivateConfirmationDialogFragment_ before
 * onCreateDialog builds the alert.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;

public class DeactivateConfirmationDialogFragment extends DialogFragment {
	
	/* CONSTANTS */
	public final static String TAG = "DeactivateConfirmationDialogFragment";

	/* ARGUMENTS */
	Integer cardsCount;

	private DeactivateConfirmationCallback callback;
	
	public static DeactivateConfirmationDialogFragment newInstance(Integer cardsCount) {
		return DeactivateConfirmationDialogFragment_.builder().cardsCount(cardsCount).build();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Only a ClassCastException is swallowed; callback then stays null, and OK merely
			// closes the dialog.
			callback = (DeactivateConfirmationCallback) activity;
		} catch (ClassCastException e) {
			// do nothing
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// cardsCount is passed twice to getQuantityString: first to pick the plural form, then as
		// the format argument. A count of 3 therefore selects the plural text with 3 filled in.
		// Cancel has no listener and just closes the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.deactivate_cards_title)
				.setMessage(getResources().getQuantityString(R.plurals.deactivate_cards_text, cardsCount, cardsCount))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onDeactivate();
						}
					}
				})
				.setNegativeButton(R.string.sync2_cancel, null)
				.create();
	}
	
	/* INTERFACES */
	
	/**
	 * Interface for callbacks
	 */
	public interface DeactivateConfirmationCallback {
		/**
		 * Invoked each time the OK button is pressed, before the dialog closes.
		 */
		public void onDeactivate();
	}

}
