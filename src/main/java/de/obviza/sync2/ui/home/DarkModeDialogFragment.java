/*
 * Dialog offering to switch the app to dark mode, with three buttons sharing one click handler.
 * Choosing dark mode stores the setting, clears a per-user demo flag, logs an event and restarts
 * the app from its launch activity. Every button, that one included, then dismisses the dialog.
 */
package de.obviza.sync2.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

public class DarkModeDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DarkModeDialogFragment.class.getSimpleName();

    private View useDarkModeButton;
    private View cancelButton;
    private View closeIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sync_2_dialog_dark_mode_app, container, false);
        // Back presses and outside taps do not close it, so one of the three buttons has to be
        // used.
        setCancelable(false);

        closeIcon = view.findViewById(R.id.closeIcon);
        cancelButton = view.findViewById(R.id.cancelButton);
        useDarkModeButton = view.findViewById(R.id.useDarkModeButton);

        useDarkModeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.useDarkModeButton) {
            Preferences.DARK_MODE.setValue(ApplicationTrainer.getAppContext(), true);
            // The flag key is the fixed prefix followed by the value of getCurrentUserDnsId, so
            // for an id of 42 the key is dark_mode_demo42, one flag per user.
            SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(),
                    "dark_mode_demo" + UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()),
                    false);

            FirebaseEventHelper.logEvent(getString(R.string.firebase_switch_to_dark_mode), null);

            // Clear-top together with the new-root flags starts the launch activity as a fresh
            // root, so the app comes back up with the stored dark mode setting.
            Intent i = getContext().getPackageManager()
                    .getLaunchIntentForPackage(getContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(ApplicationTrainer.getFlagsForNewRoot());
            startActivity(i);
        }
        // Runs for all three buttons, including after the restart has been started.
        dismiss();
    }
}
