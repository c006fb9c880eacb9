/*
 * Non-cancelable prompt asking the user to choose a home school. The close icon, the not-now
 * button and the select button each store the current time and a show-again flag, both keyed by
 * the user's id. The flag is the inverse of the "don't ask again" checkbox. Selecting also opens
 * SearchSchoolActivity with key_mine set to true.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.leaderboard.SearchSchoolActivity;
import de.obviza.util.SharedPreferencesUtils;

public class SelectSchoolDialogFragment extends DialogFragment {

    private Button selectSchoolButton;

    private ImageView closeButton;

    private Button notNowButton;

    private CheckBox dontAskAgain;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sync2_dialog_select_school, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_rate_dialog);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = (ImageView) view.findViewById(R.id.closeButton);
        selectSchoolButton = (Button) view.findViewById(R.id.selectSchoolButton);
        notNowButton = (Button) view.findViewById(R.id.notNowButton);
        dontAskAgain = (CheckBox) view.findViewById(R.id.dontAskAgain);

        // The not-now button is relabelled "close" while the checkbox is ticked and reverts when
        // it is cleared.
        dontAskAgain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                notNowButton.setText(R.string.btn_close);
            } else {
                notNowButton.setText(R.string.btn_not_now);
            }
        });

        closeButton.setOnClickListener(v -> closeDialog());
        notNowButton.setOnClickListener(v -> closeDialog());
        selectSchoolButton.setOnClickListener(v -> {
            // The time and flag are stored before the search screen starts and the dialog is
            // dismissed.
            updateLastBannerShownTime();
            startActivity(new Intent(getContext(), SearchSchoolActivity.class).putExtra("key_mine", true));
            dismiss();
        });
    }

    private void closeDialog() {
        updateLastBannerShownTime();
        dismiss();
    }

    private void updateLastBannerShownTime() {
        UserEntity user =  UserManager.getInstance().getUser();
        // Without a logged-in user neither value is stored.
        if (user != null) {
            SharedPreferencesUtils.setLong(getContext(), "select_home_school_banner_time" + user.getUserDnsId(), System.currentTimeMillis());
            // A ticked checkbox stores false, so the banner is marked not to show again.
            SharedPreferencesUtils.setBoolean(getContext(), "select_home_school_show_again" + user.getUserDnsId(), !dontAskAgain.isChecked());
        }
    }
}
