/*
 * Loads in the background the cards of one test from CardsTestDao and returns them as a map whose
 * keys combine each card id with its owner id.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.dao.CardsTestDao;
import de.obviza.sync2.db.content.entity.CardsTestEntity;

import java.util.List;
import java.util.Map;

public class NewTestCardsLoader extends AsyncTaskLoader<Map<String, String>> {

    private CardsTestDao cardsTestDao;
    private String testId;
    private ArrayMap<String, String> cards;

    private String ownerId;

    public NewTestCardsLoader(Context context, CardsTestDao cardsTestDao, String testId, String ownerId) {
        super(context);
        this.cardsTestDao = cardsTestDao;
        this.testId = testId;
        this.ownerId = ownerId;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Starts a background load when started while cards is null.
        if (cards == null) {
            forceLoad();
        }
    }

    @Override
    public Map<String, String> loadInBackground() {
        List<CardsTestEntity> testCards = cardsTestDao.getCardListById(testId);
        Map<String, String> cardsMap = new ArrayMap<>();
        for (CardsTestEntity testCard : testCards) {
            // Example: card "c1" owned by "u9" gives the key "c1__//u9", which also serves as the
            // value; two entries with the same card and owner collapse into one map entry.
            String cardId = testCard.getCardId()+"__//"+testCard.getCardOwnerId();
            cardsMap.put(cardId, cardId);
        }
        return cardsMap;
    }
}
