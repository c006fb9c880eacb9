/*
 * Asks the user to confirm deleting the annotation on one card side and reports the choice to the
 * hosting activity. newInstance stores the side in the fragment arguments, and onAttach takes the
 * activity as the callback. Each button dismisses the dialog, then passes that side and its own
 * button constant to onConfirm. If the activity does not implement ConfirmationCallback, clicks
 * only close the dialog.
 */
package de.obviza.sync2.ui.base.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.practice.CardSide;

/**
 * Delete annotation dialog
 */

public class DeleteAnnotationDialog extends DialogFragment {

	/**
	 * Argument key for the serialized CardSide, which both button handlers read back.
	 */
	public static final String CARD_SIDE = "cardSide";

	private ConfirmationCallback mCallback;

	/**
	 * General interface for dialogs that want to know the button pressed.
	 */
	public interface ConfirmationCallback {
		/**
		 * buttonId is AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE, so one method serves both
		 * choices.
		 */
		public void onConfirm(CardSide side, int buttonId);
	}

	public static DeleteAnnotationDialog newInstance(CardSide side) {
		DeleteAnnotationDialog df = new DeleteAnnotationDialog();
		Bundle args = new Bundle();
		args.putSerializable(CARD_SIDE, side);
		df.setArguments(args);
		return df;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.delete_confirm);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

				if ( mCallback != null ) {
					mCallback.onConfirm((CardSide)getArguments().getSerializable(CARD_SIDE),
							AlertDialog.BUTTON_POSITIVE);
				}
			}
		}).setNegativeButton(R.string.sync2_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						if ( mCallback != null ) {
							mCallback.onConfirm((CardSide)getArguments().getSerializable(CARD_SIDE),
									AlertDialog.BUTTON_NEGATIVE);
						}
					}
				});
		return builder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast from an activity that does not implement the interface is swallowed,
			// which leaves mCallback null so both handlers skip it.
			mCallback = (ConfirmationCallback) activity;
		} catch (Exception e) {
		}
	}
}
