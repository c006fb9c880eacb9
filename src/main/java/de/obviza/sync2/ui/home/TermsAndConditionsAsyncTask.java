/*
 * Fetches the date of the latest terms and conditions from the server and stores it in shared
 * preferences, together with the time of the fetch. The request is issued from the background
 * method, and the answer arrives in a callback.
 */
package de.obviza.sync2.ui.home;

import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.VoidAsyncTask;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TermsAndConditionsAsyncTask extends VoidAsyncTask {
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Callback callback = new Callback() {
                @Override
                public void success(Object data, Response response) {
                    try {
                        // The data is cast to TermsDate. Null data, a failed cast, or a result of
                        // zero or less stores nothing. For example, a result of 5 writes
                        // terms_date as 5 and terms_date_update as the current time in
                        // milliseconds.
                        if (data != null && ((TermsDate) data).result > 0) {
                            SharedPreferencesUtils.setLong(ApplicationTrainer.getAppContext(), "terms_date_update", System.currentTimeMillis());
                            SharedPreferencesUtils.setLong(ApplicationTrainer.getAppContext(), "terms_date", ((TermsDate) data).result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            };
            RestClientHelper.getRestClientInstance().getLastDateOfTermsAndConditions(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
