/*
 * Adapts a list of true-or-false cards to a RecyclerView, showing each card's question and
 * suggested answer as HTML-formatted text. The owner removes the top card through removeTopItem,
 * which judges the answer against the card, reports it through UserAnswerCallback and then drops
 * the card from the list.
 */
package de.obviza.sync2.ui.play.true_false_game;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.play.true_false_game.model.CardTruFalseModel;

import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardsAdapterViewHolder> {


    private Context context;
    private List<CardTruFalseModel> cards;
    UserAnswerCallback userAnswerCallback;

    public CardsAdapter(Context context, List<CardTruFalseModel> cards, UserAnswerCallback userAnswerCallback) {
        this.context = context;
        this.cards = cards;
        this.userAnswerCallback = userAnswerCallback;
    }

    @Override
    public CardsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.true_false_card_list_item, parent,
                false);
        return new CardsAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CardsAdapterViewHolder holder, int position) {
        // Both texts are parsed as HTML, so markup in the card content is rendered rather than
        // shown literally.
        holder.questionText.setText(Html.fromHtml(cards.get(position).getQuestion()));
        holder.answerText.setText(Html.fromHtml(cards.get(position).getSugestedAnswer()));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public static class CardsAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView questionText;
        TextView answerText;

        public CardsAdapterViewHolder(View itemView) {
            super(itemView);

            questionText = (TextView) itemView.findViewById(R.id.questionText);
            answerText = (TextView) itemView.findViewById(R.id.answerText);
        }
    }

    /**
     * Scores and removes the card at index 0. A right swipe is correct only when the card's
     * translation is correct, and a left swipe only when it is not; for example, swiping right on
     * a wrong translation reports false. The callback fires before the card is removed, and the
     * list must not be empty.
     */
    public void removeTopItem(boolean swipedRight) {
        boolean isAnswerCorrect = false;
        if (!swipedRight && !cards.get(0).isTranslationCorrect()) {
            isAnswerCorrect = true;
        } else if (swipedRight && cards.get(0).isTranslationCorrect()) {
            isAnswerCorrect = true;
        }
        userAnswerCallback.onUserAnswered(isAnswerCorrect);
        // Removing from the list handed to the constructor changes that caller's list as well; the
        // whole data set is then refreshed.
        cards.remove(0);
        notifyDataSetChanged();

    }

}
