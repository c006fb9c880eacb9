/*
 * Loads in the background the homework cards of one subject, as a map from a string key to a
 * LearnDirection, through CardDAO.getCardsForHomework.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.dto.LearnDirection;

import java.util.Map;

public class HomeworkCardsLoader extends AsyncTaskLoader<Map<String, LearnDirection>> {
    private CardDAO cardDAO;
    private String subjectId;
    private Map<String, LearnDirection> cards;

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Starts a background load when started while cards is null.
        if (cards == null) {
            forceLoad();
        }
    }

    public HomeworkCardsLoader(Context context, CardDAO cardDAO, String subjectId) {
        super(context);
        this.cardDAO = cardDAO;
        this.subjectId = subjectId;
    }


    @Override
    public Map<String, LearnDirection> loadInBackground() {
        return cardDAO.getCardsForHomework(subjectId);
    }
}
