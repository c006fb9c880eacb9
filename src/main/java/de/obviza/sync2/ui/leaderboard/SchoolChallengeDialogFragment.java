/*
 * Shows a school challenge dialog that cannot be cancelled, with a close button and an invite
 * button. When the view is created, it reads the user's school id and name from preferences once.
 * The invite button dismisses the dialog, shares a school deep link built from those values, and
 * logs a share event to Amplitude.
 */
package de.obviza.sync2.ui.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

public class SchoolChallengeDialogFragment extends DialogFragment {

    private Button closeButton;
    private Button inviteFriendButton;


    // -----------------------------------------------------------------------------------------------------------------
    // LIFECYCLE
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // load the layout
        View rootView = inflater.inflate(R.layout.sync2_dialog_school_challenge, container, false);

        // Window features must be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_rate_dialog);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both values are read once here and captured by the click lambda, so a school change
        // while the dialog is open is not picked up.
        Integer userSchoolId = (Integer) Preferences.USER_SCHOOL_ID.getValue(getContext());
        String userSchoolName = (String) Preferences.USER_SCHOOL_NAME.getValue(getActivity());

        closeButton = view.findViewById(R.id.closeButton);
        inviteFriendButton = view.findViewById(R.id.inviteFriendButton);

        closeButton.setOnClickListener(v -> {
            dismiss();
        });

        inviteFriendButton.setOnClickListener(v -> {
            // dismiss commits the removal asynchronously, so getActivity and getString still
            // resolve later in this handler.
            dismiss();
            DeepLinkShareHelper.shareSchool(getActivity(),
                    getString(R.string.txt_end_of_practice_share_school),
                    userSchoolId,
                    userSchoolName,
                    DeepLinkShareHelper.SHARED_SCREEN_LEADERBOARD,
                    UserManager.getInstance().getUser().isSchoolChallengeActive());

            // The share parameter tags the event with the school leaderboard screen; the second
            // argument is passed as null.
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null,
                    AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_LEADERBOAR_SCHOOL));
        });
    }

}
