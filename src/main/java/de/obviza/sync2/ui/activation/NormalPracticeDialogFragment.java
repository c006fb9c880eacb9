/*
 * Full-screen, non-cancelable dialog that shows a subject's count of cards ready for practice and
 * of known cards, and reports the user's choice back to the hosting activity. newInstance packs
 * the counts, subject id and an assessment flag into the arguments; onCreate reads them back,
 * preferring saved state after recreation, and onSaveInstanceState writes the same four keys.
 * onViewCreated binds the counts and wires the buttons, and the host, cast to
 * NormalPracticeDialogListener in onAttach, receives either onNormalPracticeClick or
 * onMoreCardsClick with a selection constant. When the assessment flag is set, the more-cards
 * button opens AssessmentOptionsDialogFragment, which calls back into randomSelection,
 * manualSelection or continueFromLastUnit here.
 */
package de.obviza.sync2.ui.activation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.ApplicationTrainer;

/**
 * This DialogFragment shows the amount of cards for practice and of known cards of a subject,
 * refer to {@link NormalPracticeDialogFragment#newInstance(int, int, String, boolean)}.
 */
public class NormalPracticeDialogFragment extends DialogFragment
        implements AssessmentOptionsDialogFragment.OnAssessmentOptionSelected {

    public static final String TAG = "NormalPracticeDialogFragment";

    /**
     * Bundle keys shared by the arguments and the saved state, so both branches in onCreate read
     * the same values.
     */
    private final static String CARDS_WHICH_ARE_KNOWN = "cardsWhichAreKnown";
    private final static String CARDS_FOR_PRACTICE_KEY = "cardsForPractice";
    private final static String SUBJECT_ID = "subjectI";
    private final static String ASSESSMENT_MORE_OPTIONS = "assessmetMoreOptions";

    private Button moreCardsButton;
    private Button startPracticeButton;
    private ImageView closeButton;

    private TextView amountForPractice;
    private TextView amountOfKnownCards;
    private TextView classifiedCardsTextView;

    private int dueCards;
    private int cardsForPractice;
    private int cardsWhichAreKnown;
    private String subjectId;
    /**
     * Host activity, set in onAttach; it receives every outcome of this dialog.
     */
    private NormalPracticeDialogListener normalPracticeDialogListener;
    /**
     * When true, the more-cards button opens the assessment option picker instead of reporting
     * DEFAULT_SELECTION directly.
     */
    private boolean assessmetMoreOptions;

    /**
     * Values travel in the arguments bundle, which the framework keeps across fragment recreation;
     * for example newInstance(12, 30, id, false) shows 12 for practice and 30 known.
     */
    public static NormalPracticeDialogFragment newInstance(int cardsForPractice, int cardsWhichAreKnown,
                                                           String subjectId, boolean isAssessment) {
        Bundle bundle = new Bundle();
        bundle.putInt(CARDS_FOR_PRACTICE_KEY, cardsForPractice);
        bundle.putInt(CARDS_WHICH_ARE_KNOWN, cardsWhichAreKnown);
        bundle.putString(SUBJECT_ID, subjectId);
        bundle.putBoolean(ASSESSMENT_MORE_OPTIONS, isAssessment);
        NormalPracticeDialogFragment fragment = new NormalPracticeDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // NormalPracticeDialogListener, so only such activities may show this dialog.
        normalPracticeDialogListener = (NormalPracticeDialogFragment.NormalPracticeDialogListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved state is used; it carries the same keys as the arguments, so
        // either branch fills the same fields.
        if (savedInstanceState != null) {
            cardsForPractice = savedInstanceState.getInt(CARDS_FOR_PRACTICE_KEY);
            cardsWhichAreKnown = savedInstanceState.getInt(CARDS_WHICH_ARE_KNOWN);
            subjectId = savedInstanceState.getString(SUBJECT_ID);
            assessmetMoreOptions = savedInstanceState.getBoolean(ASSESSMENT_MORE_OPTIONS);

        } else {
            // First creation: getArguments() must be non-null here, so the fragment has to be
            // built through newInstance.
            cardsForPractice = getArguments().getInt(CARDS_FOR_PRACTICE_KEY);
            cardsWhichAreKnown = getArguments().getInt(CARDS_WHICH_ARE_KNOWN);
            subjectId = getArguments().getString(SUBJECT_ID);
            assessmetMoreOptions = getArguments().getBoolean(ASSESSMENT_MORE_OPTIONS);

        }
        // No title bar plus the Holo light theme; together with the MATCH_PARENT layout in onStart
        // the dialog fills the screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Back presses and outside taps do not dismiss; the user leaves only through one of the
        // buttons.
        dialog.setCancelable(false);
        // Full screen size for dialog
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The dialog window exists only once the dialog is shown, so the full-screen size is
            // applied here rather than in onCreate.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_normal_pracice, container, false);
        // Also set on the fragment so the dialog stays non-cancelable when the framework recreates
        // it.
        this.setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        moreCardsButton = view.findViewById(R.id.moreCardsButton);
        startPracticeButton = view.findViewById(R.id.startPracticeButton);
        closeButton = view.findViewById(R.id.closeButton);

        amountForPractice = view.findViewById(R.id.amountForPractice);
        amountOfKnownCards = view.findViewById(R.id.amountOfKnownCards);

        classifiedCardsTextView = view.findViewById(R.id.classifiedCardsTextView);

        // Concatenating with "" turns the int into text; setText with a bare int would be read as
        // a string resource id.
        amountForPractice.setText("" + cardsForPractice);
        amountOfKnownCards.setText("" + cardsWhichAreKnown);

        // Total classified cards, e.g. 12 for practice plus 30 known gives 42 in the formatted
        // string.
        classifiedCardsTextView.setText(
                getString(R.string.txt_cards_classified_advanced_mode, cardsForPractice + cardsWhichAreKnown));

        // Must run after startPracticeButton is bound above, since it sets that button's label and
        // listener.
        handlePracticeButton();

        moreCardsButton.setOnClickListener(view1 -> {
            if (assessmetMoreOptions) {
                AssessmentOptionsDialogFragment fragment =
                        AssessmentOptionsDialogFragment.newInstance(true);
                // Target fragment with request code 1 lets the option dialog call this fragment's
                // OnAssessmentOptionSelected methods instead of the activity.
                fragment.setTargetFragment(this, 1);
                fragment.show(getFragmentManager(), AssessmentOptionsDialogFragment.TAG);
            } else {
                // The host is notified before dismissing, while this fragment is still attached.
                normalPracticeDialogListener.onMoreCardsClick(NormalPracticeDialogListener.DEFAULT_SELECTION);
                dismiss();
            }
        });

        // Closing finishes the whole host activity, not only the dialog.
        closeButton.setOnClickListener(view1 -> getActivity().finish());

        // enable the buttons half a second after the view was created to avoid accidental taps
        new Handler().postDelayed(() -> {
            startPracticeButton.setEnabled(true);
            moreCardsButton.setEnabled(true);
        }, 500);
    }

    private void handlePracticeButton() {
        // With nothing to practice the button stays clickable but only shows a toast, built on the
        // application context.
        if (cardsForPractice == 0 && dueCards == 0) {
            startPracticeButton.setOnClickListener(view ->
                    Toast.makeText(ApplicationTrainer.getAppContext(), R.string.msg_no_cards_for_practice, Toast.LENGTH_LONG).show());
            startPracticeButton.setText(R.string.btn_no_cards_for_practice);
        } else {
            // The label is formatted with the practice count, e.g. 12 puts 12 into the
            // start-practice text.
            startPracticeButton.setText(getString(R.string.btn_start_practice,
                    cardsForPractice));
            startPracticeButton.setOnClickListener(view -> {
                // The dialog is dismissed first, then the host is told to start practice.
                dismiss();
                normalPracticeDialogListener.onNormalPracticeClick();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same keys as the arguments, so onCreate reads either bundle the same way.
        outState.putInt(CARDS_FOR_PRACTICE_KEY, cardsForPractice);
        outState.putInt(CARDS_WHICH_ARE_KNOWN, cardsWhichAreKnown);
        outState.putString(SUBJECT_ID, subjectId);
        outState.putBoolean(ASSESSMENT_MORE_OPTIONS, assessmetMoreOptions);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by AssessmentOptionsDialogFragment through the target fragment; each of these three
     * callbacks forwards one selection constant to the host and then closes this dialog.
     */
    @Override
    public void randomSelection() {
        normalPracticeDialogListener.onMoreCardsClick(NormalPracticeDialogListener.RANDOM_SELECTION);
        dismiss();
    }

    @Override
    public void manualSelection() {
        normalPracticeDialogListener.onMoreCardsClick(NormalPracticeDialogListener.MANUAL_SELECTION);
        dismiss();
    }

    @Override
    public void continueFromLastUnit() {
        normalPracticeDialogListener.onMoreCardsClick(NormalPracticeDialogListener.UNIT_SELECTION);
        dismiss();
    }

    /**
     * This interface helps provide interaction between current fragment and target activity
     * (which contains this fragment)
     */
    public interface NormalPracticeDialogListener {

        /**
         * Selection types for onMoreCardsClick: DEFAULT_SELECTION comes from the plain more-cards
         * button, the other three from the assessment option callbacks.
         */
        int DEFAULT_SELECTION = 0;
        int RANDOM_SELECTION = 1;
        int MANUAL_SELECTION = 2;
        int UNIT_SELECTION = 3;

        /**
         * Handle a click on the start practice button
         */
        void onNormalPracticeClick();

        /**
         * Handle a request for more cards with the given selection type.
         */
        void onMoreCardsClick(int selectionType);
    }
}
