/*
 * Loads a subject's cards in the background and turns each into a true/false question. A card
 * either keeps its own answer as the suggested one and is marked correct, or borrows another
 * card's answer and is marked wrong. The loaded list is kept in a field, so a later start with
 * cards present does not query again.
 */
package de.obviza.sync2.ui.play.true_false_game;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.ui.play.true_false_game.model.CardTruFalseModel;

import java.util.List;
import java.util.Random;

public class TrueFalseGameCardsLoader extends AsyncTaskLoader<List<CardTruFalseModel>> {
    private CardDAO cardDAO;
    private List<CardTruFalseModel> cards;
    private String subjectId;


    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (cards == null) {
            forceLoad();
        }
    }


    public TrueFalseGameCardsLoader(Context context, CardDAO cardDAO, String subjectId) {
        super(context);
        this.cardDAO = cardDAO;
        this.subjectId = subjectId;
    }


    @Override
    public List<CardTruFalseModel> loadInBackground() {
        cards = cardDAO.getCardsForTrueFalseGame(subjectId);
        if (!cards.isEmpty()) {
            int cardCount = cards.size();
            for (int i = 0; i < cardCount; i++) {

                // Roughly half of the cards get a correct pairing, because Math.random() rounds to
                // 1 for draws of 0.5 and above. A single card is always correct, because there is
                // no other answer to borrow and nextInt(0) would throw.
                boolean answer = cardCount == 1 || Math.round(Math.random()) == 1;

                cards.get(i).setTranslationCorrect(answer);
                if (answer) {
                    cards.get(i).setSugestedAnswer(cards.get(i).getAnswer());
                } else {

                    try {
                        cards.get(i).setSugestedAnswer(cards.get(getRundomTextPosition(i, cardCount)).getAnswer());
                    } catch (IndexOutOfBoundsException ex) {
                        // If the lookup throws, the last card's answer is used instead.
                        cards.get(i).setSugestedAnswer(cards.get(cardCount - 1).getAnswer());
                    }
                }
            }
        }

        return cards;
    }


    private int getRundomTextPosition(int currentPosition, int maxPosition) {
        Random random = new Random();
        // Draws from 0 to maxPosition - 2. A draw equal to the current index moves to the next
        // index: with 5 cards at index 2, a draw of 2 returns 3.
        int randomPosition = random.nextInt(maxPosition - 1);
        if (randomPosition == currentPosition) {
            return currentPosition == maxPosition ? maxPosition - 1 : currentPosition + 1;
        } else {
            return randomPosition;
        }
    }

}
