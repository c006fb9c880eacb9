/*
 * Loads the card map for advanced mode on a background thread, choosing one of three CardDAO
 * queries from the constructor arguments. Starting the loader triggers a load while the cards
 * field is null, and loadInBackground picks the query with unitOrder taking priority over
 * knownCards.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.dao.CardDAO;

import java.util.Map;

public class AdvancedModeCardsLoader extends AsyncTaskLoader<Map<String, String>> {

    private CardDAO cardDAO;
    private String subjectId;
    private boolean knownCards;
    private int unitOrder;
    private ArrayMap<String, String> cards;

    public AdvancedModeCardsLoader(Context context, CardDAO dao, String subjectId,
                                   boolean knownCards, int unitOrder) {
        super(context);
        cardDAO = dao;
        this.subjectId = subjectId;
        this.knownCards = knownCards;
        this.unitOrder = unitOrder;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // forceLoad makes loadInBackground run on a background thread; the result is delivered to
        // the loader's callbacks.
        if (cards == null) {
            forceLoad();
        }
    }

    @Override
    public Map<String, String> loadInBackground() {
        // A positive unitOrder wins whatever knownCards is: unitOrder 3 with knownCards true runs
        // the by-unit query, unitOrder 0 with knownCards true runs the known-cards overload, and 0
        // with false runs the plain query. A negative unitOrder is treated like 0.
        if (unitOrder > 0) {
            return cardDAO.getCardsForAdvancedModeByUnit(subjectId, unitOrder);
        } else if (knownCards) {
            // knownCards is always true on this branch.
            return cardDAO.getCardsForAdvancedMode(subjectId, knownCards);
        } else {
            return cardDAO.getCardsForAdvancedMode(subjectId);
        }
    }
}
