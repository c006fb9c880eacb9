/*
 * Shows a leaderboard welcome dialog that cannot be cancelled and lets the user choose whether
 * their first name is shown. Building the view clears a per-user welcome flag. The switch is the
 * inverse of USE_FIRST_NAME_LEADERBOARD, so checked means the first name is not used. Each user
 * toggle writes the preference and requests a sync. On close, the target fragment, if it is an
 * OnDismissListener, receives the stored preference.
 */
package de.obviza.sync2.ui.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.service.SyncService;
import de.obviza.util.SharedPreferencesUtils;

public class LeaderbordWelcomeDialog extends DialogFragment {

	private Button closeButton;
	private Switch useFirstNameSwitch;
	private TextView firstNameLockedInfo;
	// -----------------------------------------------------------------------------------------------------------------
	// LIFECYCLE
	// -----------------------------------------------------------------------------------------------------------------
	private OnDismissListener dismissListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		try {
			// A target fragment without the interface throws ClassCastException, which is caught,
			// so the dialog still runs without a dismiss callback; a null target just leaves the
			// listener null.
			dismissListener = (OnDismissListener) getTargetFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// load the layout
		View rootView = inflater.inflate(R.layout.sync2_welcome_leaderboard, container, false);

		// Window features must be requested before the dialog's content is set, which happens
		// after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_rate_dialog);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The key appends the user's DNS id, so the flag is per user, and it is cleared as soon as
		// the view exists, before any button is pressed.
		SharedPreferencesUtils.setBoolean(getContext(),
				"SHOW_WELCOME_DIALOG" + UserManager.getInstance().getUser().getUserDnsId(), false);

		useFirstNameSwitch = view.findViewById(R.id.useFirstNameSwitch);
		closeButton = view.findViewById(R.id.closeButton);
		firstNameLockedInfo = view.findViewById(R.id.firstNameLockedInfo);

		closeButton.setOnClickListener(v -> {
			if (dismissListener != null) {
				// The value passed is the user's first-name preference.
				dismissListener.onDismiss((Boolean) Preferences.USE_FIRST_NAME_LEADERBOARD.getValue(getContext()));

			}
			dismiss();
		});
		setupUseFirstName();
	}

	private void setupUseFirstName() {
		// Inverted display: a stored true (use first name) leaves the switch unchecked.
		useFirstNameSwitch.setChecked(!(boolean) Preferences.USE_FIRST_NAME_LEADERBOARD.getValue(getContext()));

		// When locked, the switch is forced checked and disabled and the preference is set to
		// false; no listener is attached, so no sync runs.
		if ((boolean) Preferences.PARENT_2_USE_FIRST_NAME_LEADERBOARD_LOCKED.getValue(getContext())) {
			useFirstNameSwitch.setChecked(true);
			useFirstNameSwitch.setEnabled(false);
			firstNameLockedInfo.setVisibility(View.VISIBLE);
			Preferences.USE_FIRST_NAME_LEADERBOARD.setValue(getContext(), false);
		} else {
			useFirstNameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Preferences.USE_FIRST_NAME_LEADERBOARD.setValue(LeaderbordWelcomeDialog.this.getContext(), !isChecked);
					syncChange();
				}
			});
			// This sets the same state as the first setChecked, so the listener does not fire and
			// opening the dialog triggers no sync.
			useFirstNameSwitch.setChecked(!(boolean) Preferences.USE_FIRST_NAME_LEADERBOARD.getValue(getContext()));
		}
	}

	private void syncChange() {
		SyncService.syncOneItem(new PhaseEntity("fake"), OperationType.CREATE_UPDATE);
	}


	/**
	 * Implemented by the target fragment; it is called on close with the
	 * USE_FIRST_NAME_LEADERBOARD value, which any switch change has already written.
	 */
	public interface OnDismissListener {
		void onDismiss(boolean useFirstName);

	}

}
