package de.obviza.sync2.ui.base.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.util.MigrationHelper;

/**
 * Migration dialog fragment
 */

public class MigrationFragment extends DialogFragment {

	/**
	 * Argument key for the string resource id shown as the message; arguments must be set before
	 * showing.
	 */
	public static final String MESSAGE_ID = "message_id";

	/**
	 * Local broadcast action, delivered only to receivers inside this process.
	 */
	public static final String MIGRATION_STARTED = "action_migration_started";
	public static final String MIGRATION_FINISHED = "action_migration_finished";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Not cancelable: the user must answer Yes or No.
		setCancelable(false);
		return new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.app_name))
				.setMessage(getArguments().getInt(MESSAGE_ID))
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Migration is started before the broadcast, so MIGRATION_STARTED
						// receivers see it already begun.
						MigrationHelper.INSTANCE.startMigration();

						LocalBroadcastManager.getInstance(getActivity())
								.sendBroadcast(new Intent(MIGRATION_STARTED));

						dismiss();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dismiss();
					}
				})
				.setCancelable(false)
				.create();


	}

	/**
	 * Shows the dialog and marks in the preferences that the migration dialog was shown.
	 *
	 * @param manager fm
	 * @param tag     tag
	 * @param context Apps context
	 */
	public void show(FragmentManager manager, String tag, Context context) {
		// The flag is set on every show, even if the user later picks No, so it records display,
		// not consent.
		super.show(manager, tag);

		// Make sure that we mark the fact that the dialog was shown
		Preferences.MIGRATION_DIALOG_SHOWN.setValue(context, true);
	}
}
