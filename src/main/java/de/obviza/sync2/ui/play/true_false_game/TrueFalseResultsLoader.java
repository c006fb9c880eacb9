/*
 * Sends the finished score to the server and then fetches the game result, both through the shared
 * REST client on a background thread.
 */
package de.obviza.sync2.ui.play.true_false_game;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.ui.play.true_false_game.model.GameScore;
import de.obviza.sync2.ui.play.true_false_game.model.TrueFalseGameResult;

public class TrueFalseResultsLoader extends AsyncTaskLoader<TrueFalseGameResult> {

    private int userScore;
    private TrueFalseGameResult result;

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Once a result is held, a repeat start does not contact the server again.
        if (result == null) {
            forceLoad();
        }
    }

    public TrueFalseResultsLoader(Context context, int userScore) {
        super(context);
        this.userScore = userScore;
    }


    @Override
    public TrueFalseGameResult loadInBackground() {
        try {
            // The score is posted before the fetch, so the returned weekly top score can already
            // include it.
            RestClientHelper.getRestClientInstance().updateTrueFalseGameScore(new GameScore(userScore));
            result = RestClientHelper.getRestClientInstance().getTrueFalseGameResult();
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
            return result;
        }
    }
}
