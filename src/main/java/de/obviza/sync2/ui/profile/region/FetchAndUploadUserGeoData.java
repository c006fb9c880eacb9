/*
 * Background task that downloads the user's geo information over HTTP, parses the JSON body into
 * GeoResponse and uploads it as UpdateCountryRegion through a blocking REST call. Only a reply
 * whose content is exactly "Done" sets the preference "send_user_location" plus the user id to
 * false. The raw body is returned, and onPostExecute does nothing beyond the base call.
 */
package de.obviza.sync2.ui.profile.region;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import de.obviza.sync2.request.Response;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.util.HTTPUtils;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import org.apache.http.util.EntityUtils;

public class FetchAndUploadUserGeoData extends AsyncTask<Void, Void, String> {

    /**
     * Used only to build the preference key.
     */
    String userid;

    public FetchAndUploadUserGeoData(String userid) {
        this.userid = userid;
    }

    @Override
    protected String doInBackground(final Void... params) {
        String result = null;
        try {
            result = EntityUtils.toString(HTTPUtils.getUserGeoInfo().getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            try {
                Gson gson = new Gson();
                GeoResponse geoResponse = gson.fromJson(result, GeoResponse.class);
                final UpdateCountryRegion req = new UpdateCountryRegion(geoResponse);
                Response response = null;

                response = RestClientHelper.getRestClientInstance().sendUserGeoInfo(req);

                if (response != null && TextUtils.equals("Done", (String) response.getReplyContent())) {
                    SharedPreferencesUtils
                            .setBoolean(ApplicationTrainer.getAppContext(), "send_user_location" + userid, false);
                }
            } catch (Exception e) {
                // Parse errors, upload errors and a reply content that is not a String all end
                // here and are reported to Crashlytics; the flag is left unchanged.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
    }
}
