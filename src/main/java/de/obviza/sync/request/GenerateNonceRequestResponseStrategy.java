/*
 * Requests the securebill endpoint with the stored session headers and returns its stream unread.
 * Each attempt carries a fresh random UUID as a query parameter. Error replies go through
 * ErrorCodeProcessor, and both error replies and exceptions trigger a retry while the attempt
 * counter allows it.
 */
package de.obviza.sync.request;

import android.content.Context;

import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.processor.ContentProcessor;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class GenerateNonceRequestResponseStrategy extends RequestResponseBase implements RequestResponseStrategy {

    private static final String TAG = "GenerateNonceRequestResponseStrategy";
    private static final String CONTENT_URL = "securebill";

    public GenerateNonceRequestResponseStrategy(RequestTask requestTask) {
        super();
        processor = new ContentProcessor();
    }

    @Override
    public InputStream doRequest() {

        Context context = ApplicationTrainer.getAppContext();

        // A new UUID is generated on each call, so each retry sends a different random value.
        String randomUUID = UUID.randomUUID().toString();
        HttpGet httpGet = new HttpGet("http://sync1.trainer.example/" + CONTENT_URL + "?random=" + randomUUID);

        String jossoId = SharedPreferencesUtils.getCurrentUserJossoId(context);
        Header[] headers = HTTPUtils.generateSessionHeaders(jossoId);
        httpGet.setHeaders(headers);

        HttpResponse response = null;
        HttpEntity entity = null;
        InputStream inputStream = null;

        try {
            response = HttpClientManager.getInstance().execute(httpGet);
            entity = response.getEntity();
            // Unlike the other strategies, only the entity is checked here; a reply without a body
            // returns null without retrying.
            if (entity != null) {
                final int RESPONSE_OK = HttpURLConnection.HTTP_OK;
                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == RESPONSE_OK) {
                    inputStream = entity.getContent();
                    Log.i(TAG, "RESPONSE_OK");
                } else {
                    String errorResponse = EntityUtils.toString(entity, "UTF-8");
                    ErrorCodeProcessor.processErrorCode(errorResponse, context);
                    Log.e(TAG, "response is not OK : " + response.getStatusLine().getStatusCode());
                    // The counter is post-incremented and never reset. Starting from 0, retries
                    // happen at 0 and 1, so one object makes at most three requests in total
                    // across error replies and exceptions.
                    if (errorAttempts++ < 2) {
                        return doRequest();
                    }
                }
            }
         return inputStream;   
        } catch (Exception ex) {
            Log.e(TAG, "something was wrong while GET : ", ex);
            if (errorAttempts++ < 2) {
                return doRequest();
            }
            // Once the retry budget is spent, an exception gives null.
            return null;
        } 
    }
}
