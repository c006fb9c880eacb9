/*
 * Fetches the user's referral points from the REST client on a background thread and keeps the
 * result in the loader. It also stores the total in shared preferences under
 * "referral_points_count" plus the user's getUserDnsId value, and ReferralProgramActivity reads
 * that key to show a count before a fresh load finishes.
 */
package de.obviza.sync2.ui.share_app;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.ui.share_app.model.UserReferralPoints;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

public class ReferralActionLoader extends AsyncTaskLoader<UserReferralPoints> {
    private UserReferralPoints userReferralPoints;
    public ReferralActionLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A loader that already holds a result delivers it with no new request; only an empty
        // loader starts a load.
        if (userReferralPoints == null) {
            forceLoad();
        }
    }

    @Override
    public UserReferralPoints loadInBackground()
    {
        try
        {
            userReferralPoints = RestClientHelper.getRestClientInstance().getUserReferralPoint();

            SharedPreferencesUtils.setInt(ApplicationTrainer.getAppContext(),
                    "referral_points_count" + UserManager.getInstance().getUser().getUserDnsId(),
                    userReferralPoints.getTotalPoints());
        }
        catch (Exception e)
        {
            // On any failure, such as a network error, the previous result is returned, which is
            // null when nothing has loaded yet, and the stored total is left unchanged.
            e.printStackTrace();
        }

        return userReferralPoints;
    }
}
