/*
 * Shows a rating dialog that can't be cancelled and reacts to the first star rating the user
 * picks. Once picked, the bar locks, and 300 ms later a rating above 3 opens the store page while
 * a lower one shows a thanks toast. Either way it logs Firebase and Amplitude events and dismisses
 * itself. In earn-points mode it first updates per-user preference flags, adds a referral point
 * and tells a ReferralProgramActivity host. Create it through newInstance so the mode flag sits in
 * the fragment arguments.
 */
package de.obviza.sync2.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.share_app.ReferralProgramActivity;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.util.SharedPreferencesUtils;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "RateDialogFragment";

    /**
     * Arguments key for the earn-points flag read back in onCreateView.
     */
    private static final String EARN_POINTS_KEY = "earn";

    private TextView remindMeLater;
    private AppCompatRatingBar ratingBar;
    private String mail;
    /**
     * Stays false when the fragment has no arguments, so no points are awarded and the default
     * label and review source are used.
     */
    private boolean earnPoints;

    public RateDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the flag in the arguments Bundle lets it survive when the framework recreates the
     * fragment through the empty constructor.
     */
    public static RateDialogFragment newInstance(boolean earnPoints) {
        Bundle args = new Bundle();
        args.putBoolean(EARN_POINTS_KEY, earnPoints);
        RateDialogFragment fragment = new RateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sync_2_dialog_rate_app, container, false);
        // Back presses and outside taps can't close it; only the remind-later text or a rating
        // does.
        setCancelable(false);
        ratingBar = rootView.findViewById(R.id.rating);
        remindMeLater = rootView.findViewById(R.id.text_remind_later);

        if (getArguments() != null) {
            earnPoints = getArguments().getBoolean(EARN_POINTS_KEY);
        }
        // The remind-later label is replaced only in earn-points mode.
        if (earnPoints) {
            remindMeLater.setText(R.string.rate_dialog_later);
        }
        mail = UserManager.getInstance().getUser().getEmail();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_rate_dialog);

        remindMeLater.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            // Rating changes made in code are ignored, and making the bar an indicator stops a
            // second touch from firing this again during the delay.
            if(fromUser) {
                ratingBar1.setIsIndicator(true);
                if(earnPoints) {
                    String userDnsId = UserManager.getInstance().getUser().getUserDnsId();
                    // Keys carry the user's id, so each user has separate counters and flags; a
                    // stored count of 2 is written back as 3.
                    int pointCounter = SharedPreferencesUtils.getInt(getActivity(), "referral_points_count" + userDnsId);
                    SharedPreferencesUtils.setBoolean(getActivity(), "show_rate_view" + userDnsId, false);
                    SharedPreferencesUtils.setBoolean(getActivity(), "show_send_rate_point" + userDnsId, true);
                    SharedPreferencesUtils.setInt(getActivity(), "referral_points_count" + userDnsId, ++pointCounter);
                    // Other hosts get only the stored increment, while the referral screen also
                    // updates its own point display.
                    if(getActivity() instanceof ReferralProgramActivity) {
                        ((ReferralProgramActivity) getActivity()).addPoint();
                    }
                }

                // The delay lets the chosen stars show before the store opens or the dialog
                // closes.
                new Handler().postDelayed(() -> {
                    String firebaseTag = "f";
                    String amplitudeTag = "";
                    // With 4 stars the store opens, while 3 stars goes to the thanks branch.
                    if (rating > 3) {
                        try {
                            firebaseTag = getString(R.string.firebase_rate_dialog_yes);
                            amplitudeTag = getString(R.string.amplitude_rate_dialog_yes);
                            // The yes tags are set before the launch, so a device with no market
                            // app still logs yes and then gets the toast from the catch.
                            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                            Intent i = new Intent(Intent.ACTION_VIEW,uri);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } catch (Exception e) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        try {
                            // If getString throws, for example once the fragment is detached, the
                            // Firebase tag keeps its initial value and the Amplitude tag stays
                            // empty.
                            firebaseTag = getString(R.string.firebase_rate_dialog_no);
                            amplitudeTag = getString(R.string.amplitude_rate_dialog_no);
                            getActivity().runOnUiThread(() -> Toast.makeText(getContext(), R.string.msg_thanks_for_review, Toast.LENGTH_SHORT).show());
                        } catch (Exception e) {
                        }
                    }


                    try {
                        Bundle params = new Bundle();
                        if(earnPoints) {
                            params.putString("review_from", "referal");
                        } else {
                            params.putString("review_from", "after_first_practice");
                        }
                        FirebaseEventHelper.logEvent(firebaseTag, null);
                        // The review source is passed to Amplitude through setReviewParam using
                        // the same earn-points flag.
                        AmplitudeEventHelper.logAmplitudeEvent(amplitudeTag, null, AmplitudeEventHelper.setReviewParam(earnPoints));
                    } catch (Exception e) {
                    }

                    try {
                        // Failures here are swallowed, for example when the fragment is no longer
                        // attached to an activity.
                        getActivity().runOnUiThread(() -> dismiss());
                    } catch (Exception e) {
                    }
                }, 300);
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        // Only remindMeLater uses this listener, so a click just closes the dialog and nothing is
        // stored or logged.
        dismiss();
    }

    public interface OnAddPointForVotingListener {
        void addPoint();
    }
}
