/*
 * Shows a full-screen dialog after a first practice session that the user cannot dismiss by back
 * press or outside tap. It states how many cards were practiced and, through plural and string
 * resources, how many are left. The two counts come from the newInstance arguments on first
 * creation and from saved state after recreation. Each button logs an analytics event with the
 * practiced count and the total of left plus practiced cards. One button then opens the home
 * activity; the other only closes the dialog.
 */
package de.obviza.sync2.ui.practice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

public class FinishFirstPracticeDialog extends DialogFragment {

    public static final String TAG = "FinishFirstPracticeDialog";
    private static final String TEST_ID = "test_id";
    private static final String NUMBER_OF_PRACTICED_CARDS = "practicedCards";
    private static final String NUMBER_OF_LEFT_CARDS = "leftCards";

    private int practicedCards;
    private int leftCards;
    private TextView totalCardTextView;
    private TextView msgContinuePractice;
    private Button btnFinishPractice;
    private Button btnContinuePractice;

    /**
     * onCreate reads these arguments on first creation. A fragment made without this factory has
     * no arguments, and onCreate would fail on getArguments().
     */
    public static FinishFirstPracticeDialog newInstance(final int practicedCards, final int leftCards) {
        final Bundle bundle = new Bundle();
        bundle.putInt(NUMBER_OF_PRACTICED_CARDS, practicedCards);
        bundle.putInt(NUMBER_OF_LEFT_CARDS, leftCards);

        final FinishFirstPracticeDialog fragment = new FinishFirstPracticeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is used after recreation. onSaveInstanceState writes back the same two
        // values onCreate read.
        if (savedInstanceState != null) {
            practicedCards = savedInstanceState.getInt(NUMBER_OF_PRACTICED_CARDS);
            leftCards = savedInstanceState.getInt(NUMBER_OF_LEFT_CARDS);
        } else {
            practicedCards = getArguments().getInt(NUMBER_OF_PRACTICED_CARDS);
            leftCards = getArguments().getInt(NUMBER_OF_LEFT_CARDS);
        }

        // Removes the dialog frame and applies a light Holo theme. onStart then stretches the
        // window over the whole screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Back press and outside taps cannot close the dialog, so it is left only through its
            // buttons.
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt(NUMBER_OF_PRACTICED_CARDS, practicedCards);
        outState.putInt(NUMBER_OF_LEFT_CARDS, leftCards);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_finish_first_practice, container, false);

        // Marks the fragment itself as not cancelable as well as its dialog.
        setCancelable(false);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        totalCardTextView = view.findViewById(R.id.user_total_card);
        msgContinuePractice = view.findViewById(R.id.text_user_message);
        btnContinuePractice = view.findViewById(R.id.btnContinuePractice);
        btnFinishPractice = view.findViewById(R.id.btnFinishPractice);

        // Concatenating with a string makes the int into text. Passing the bare int to setText
        // would treat it as a resource id.
        totalCardTextView.setText("" + practicedCards);
        // leftCards both picks the plural form and fills the placeholder, e.g. 1 selects the
        // singular text with 1 in it.
        String text = getResources().getQuantityString(R.plurals.msg_continue_to_unlock_leaderboard, leftCards, leftCards);
        // Literal "/n" sequences in the resource become <br> tags, so they show as line breaks
        // after HTML parsing.
        msgContinuePractice.setText(Html.fromHtml(text.replace("/n", "<br>")));
        btnContinuePractice.setText(getString(R.string.btn_unlock_game, leftCards));

        btnFinishPractice.setOnClickListener(v -> {
            // The second value is the total, e.g. 4 practiced and 6 left reports 10.
            AmplitudeEventHelper.setCancelFirstPracticeParams(practicedCards, leftCards + practicedCards,
                    "finish_practice_and_go_to_learn_centre",
                    "practice");

            // REORDER_TO_FRONT brings an existing home activity to the front instead of stacking a
            // new one.
            final Intent intent = HomeActivity.getIntent(getActivity())
                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        });

        btnContinuePractice.setOnClickListener(v -> {
            AmplitudeEventHelper.setCancelFirstPracticeParams(practicedCards, leftCards + practicedCards,
                    "continue_practice",
                    "practice");
            // Only closes this dialog, leaving the hosting screen to carry on with practice.
            dismiss();
        });
    }

}
