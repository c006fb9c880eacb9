/*
 * Asks the user whether to practise all cards or a recommended number, reports the choice to the
 * host activity through CardLimitCallback and then dismisses. The total shown comes from the
 * argument; the recommended number is the constant RECOMMENDED_COUNT. While the per-user
 * "firstPractice" preference is true, the all-cards option is shown as locked and is not
 * clickable.
 */
package de.obviza.sync2.ui.activation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.util.SharedPreferencesUtils;

public class CardLimitDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key for the total card count, used only for display.
     */
    private static final String CURRENT_CARDS_COUNT = "CURRENT_CARDS_COUNT";

    private CardLimitCallback cardLimitCallback;
    private int recommendedCards;

    private TextView mAllCardsTextView;
    private TextView mRecommendedCardCount;

    private TextView lockedTextView;
    private TextView limitText;

    public static CardLimitDialog newInstance(int count) {
        Bundle args = new Bundle();
        args.putInt(CURRENT_CARDS_COUNT, count);
        CardLimitDialog cardLimitDialog = new CardLimitDialog();
        cardLimitDialog.setArguments(args);
        return cardLimitDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sync_2_dialog_cards_activation_recomendation, container, false);
        // The host activity must implement CardLimitCallback, or this cast throws
        // ClassCastException.
        cardLimitCallback = (CardLimitCallback) getActivity();
        mAllCardsTextView = view.findViewById(R.id.text_all_cards);
        mRecommendedCardCount = view.findViewById(R.id.text_recommended_cards);
        lockedTextView = view.findViewById(R.id.lockedTextView);
        limitText = view.findViewById(R.id.limitText);

        mAllCardsTextView.setText(getString(R.string.cards_activation_dialog_all_cards, getArguments().getInt(CURRENT_CARDS_COUNT)));
        // The recommended count is the fixed 20 from CardLimitCallback, used both in the button
        // text and in the limit message.
        recommendedCards = CardLimitCallback.RECOMMENDED_COUNT;
        mRecommendedCardCount.setText(getString(R.string.cards_activation_dialog_recommended_cards, CardLimitCallback.RECOMMENDED_COUNT));

        limitText.setText(getString(R.string.cards_activation_dialog_mess, recommendedCards));

        // The key joins "firstPractice" with the user's email, so each account is tracked
        // separately; a missing preference counts as true. While locked, tapping all cards has no
        // listener, so it neither reports nor dismisses.
        if (SharedPreferencesUtils.getBoolean(getContext(), "firstPractice" + UserManager.getInstance().getUser().getEmail(), true)) {
            lockedTextView.setVisibility(View.VISIBLE);
            mAllCardsTextView.setTextColor(getResources().getColor(R.color.text_main_color));
        } else {
            mAllCardsTextView.setOnClickListener(this);
        }
        mRecommendedCardCount.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_all_cards: {
                cardLimitCallback.allCards();
                break;
            }
            case R.id.text_recommended_cards: {
                cardLimitCallback.recommendedCars(recommendedCards);
                break;
            }
        }
        dismiss();
    }

    /**
     * Implemented by the host activity; recommendedCars receives the recommended count, 20 here,
     * and allCards receives no count.
     */
    public interface CardLimitCallback {
        int RECOMMENDED_COUNT = 20;
        int RECOMMENDED_COUNT_PARENTS = 5;

        void recommendedCars(int count);

        void allCards();
    }
}
