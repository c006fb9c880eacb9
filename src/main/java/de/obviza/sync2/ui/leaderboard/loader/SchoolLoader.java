/*
 * Loads school leaderboard data in the background, in one of two modes fixed by the constructor.
 * One mode fetches a weekly ranked page of schools of a given type; the other searches schools by
 * text, limited to a number of results. Both modes pass the given user id and return a
 * LeaderBoardSchoolInfo, or null when the request throws.
 */
package de.obviza.sync2.ui.leaderboard.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.ui.leaderboard.model.LeaderBoardSchoolInfo;

import java.util.concurrent.RejectedExecutionException;

public class SchoolLoader extends AsyncTaskLoader<LeaderBoardSchoolInfo> {
    private LeaderBoardSchoolInfo boardSchoolInfo;
    private int week;
    private int position;
    private int quantity;
    private String schoolType;
    private String searchParam;
    private int limit;
    private String userId;

    public SchoolLoader(Context context, int week, int position, int quantity, String schoolType, String userId) {
        super(context);
        this.week = week;
        this.position = position;
        this.quantity = quantity;
        this.schoolType = schoolType;
        this.userId = userId;
    }

    public SchoolLoader(Context context, String searchParam, int limit, String userId) {
        super(context);
        this.searchParam = searchParam;
        this.limit = limit;
        this.userId = userId;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A fetch starts only while no result is stored. loadInBackground stores its result in
        // this field, so once a non-null result exists a restart does not request again.
        if (boardSchoolInfo == null) {
            try {
                forceLoad();
            } catch (RejectedExecutionException e) {
                deliverResult(null);
            }
        }
    }

    @Override
    public LeaderBoardSchoolInfo loadInBackground() {
        // Cleared first so that a failed request returns null rather than an earlier result.
        boardSchoolInfo = null;
        try {
            // The search constructor leaves schoolType null, which sends the call to searchSchool
            // in the else branch.
            if (!TextUtils.isEmpty(schoolType)) {

                boardSchoolInfo = RestClientHelper.getRestClientInstance().getSchoolsData(week, position, quantity, schoolType,
                        userId);
            } else {

                boardSchoolInfo = RestClientHelper.getRestClientInstance().searchSchool(searchParam, limit, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return boardSchoolInfo;
    }
}
