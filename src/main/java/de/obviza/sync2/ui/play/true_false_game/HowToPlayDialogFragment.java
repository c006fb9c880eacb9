/*
 * Shows the true-false how-to-play instructions as a dialog without a title. Its checkbox stores,
 * per user, whether the dialog should appear again, and the confirm button notifies the host
 * through HowToPlayDialogCallback before dismissing.
 */
package de.obviza.sync2.ui.play.true_false_game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.util.SharedPreferencesUtils;

public class HowToPlayDialogFragment extends DialogFragment {

    public static final String TAG = HowToPlayDialogFragment.class.getSimpleName();

    private AppCompatCheckBox doNotShowAgainCheckBox;
    private Button gotItButton;
    private static final String SUBJECT_ID_KEY = "subjectId";

    HowToPlayDialogCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host need not implement HowToPlayDialogCallback; a failed cast is ignored and
        // callback stays null.
        try {
            callback = (HowToPlayDialogCallback) context;
        } catch (Exception e) {
        }
    }

    public interface HowToPlayDialogCallback {
        void onHowToPlayDialogDismissed();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is removed before inflating, since window features must be requested before
        // content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.how_to_play_true_false_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        doNotShowAgainCheckBox = view.findViewById(R.id.doNotShowAgainCheckBox);
        gotItButton = view.findViewById(R.id.gotItButton);
        // The stored flag is the inverse of the checkbox: checked stores false under the prefix
        // plus the user's DNS id, unchecked stores true, so unticking restores showing.
        doNotShowAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserEntity user = UserManager.getInstance().getUser();
                if (isChecked) {
                    SharedPreferencesUtils.setBoolean(getContext(), "true_false_how_to_play" + user.getUserDnsId(), false);
                } else {
                    SharedPreferencesUtils.setBoolean(getContext(), "true_false_how_to_play" + user.getUserDnsId(), true);
                }
            }
        });
        // The host is told first and the dialog then closes; without a callback it just closes.
        gotItButton.setOnClickListener(view1 -> {
            if (callback != null) {
                callback.onHowToPlayDialogDismissed();
            }
            dismiss();
        });
    }

}
