/*
 * Loads in the background the card ids that CardDAO gives for memorizing homework in one subject,
 * as a string-to-string map.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.dao.CardDAO;

import java.util.Map;

public class HomeworkMemorizeCardsLoader extends AsyncTaskLoader<Map<String, String>> {
    private CardDAO cardDAO;
    private String subjectId;
    private Map<String, String> cards;

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Starts a background load when started while cards is null.
        if (cards == null) {
            forceLoad();
        }
    }

    public HomeworkMemorizeCardsLoader(Context context, CardDAO cardDAO, String subjectId) {
        super(context);
        this.cardDAO = cardDAO;
        this.subjectId = subjectId;
    }


    @Override
    public Map<String, String> loadInBackground() {
        return cardDAO.getCardsIdForMemorizingHomework(subjectId);
    }
}
