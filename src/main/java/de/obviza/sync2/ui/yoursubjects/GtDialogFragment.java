/*
 * Non-cancelable prompt offering to open GrammarTutorActivity. It writes a per-user value to
 * shared preferences when the view is created and again when the dialog closes: the close icon
 * stores the current time, while "not now" and opening the tutor store -1.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.grammar_tutor.GrammarTutorActivity;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;

public class GtDialogFragment  extends DialogFragment {

    private Button openGt;

    private ImageView closeButton;

    private Button notNowButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sync2_dialog_gt, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_rate_dialog);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = (ImageView) view.findViewById(R.id.closeButton);
        openGt = (Button) view.findViewById(R.id.openGt);
        notNowButton = (Button) view.findViewById(R.id.notNowButton);

        // Stores the current time as soon as the dialog shows, so a time is recorded even if no
        // button is ever pressed.
        updateLastShownTime(false);

        closeButton.setOnClickListener(v -> closeDialog(false));
        notNowButton.setOnClickListener(v -> closeDialog(true));
        openGt.setOnClickListener(v -> {
            // The dialog is dismissed and -1 stored first; then the click event is logged with its
            // source parameter and the tutor is started.
            closeDialog(true);
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_grammar_tutor), null,
                    AmplitudeEventHelper.setGrammarTutorParam("grammar_trainer_popup_mobile"));
            startActivity(new Intent(getActivity(), GrammarTutorActivity.class));
        });
    }

    private void closeDialog(boolean goToGt) {
        updateLastShownTime(goToGt);
        dismiss();
    }

    private void updateLastShownTime(boolean goToGt) {
        UserEntity user =  UserManager.getInstance().getUser();
        // Without a logged-in user nothing is stored.
        if (user != null) {
            // -1 is stored when goToGt is true, otherwise the current time in milliseconds.
            long time = goToGt ? -1 : System.currentTimeMillis();
            SharedPreferencesUtils.setLong(getContext(), "gt_dialog_time" + user.getUserDnsId(), time);
        }
    }
}
