/*
 * Sends an HTTP DELETE to the deletedata endpoint with the stored session headers and returns the
 * response stream for ContentProcessor. Non-200 replies pass their body to ErrorCodeProcessor and
 * repeat the request until MAX_ERROR_COUNT retries are used up. Exceptions end with null.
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

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.util.EntityUtils;

public class DeleteDataRequestResponseStrategy extends RequestResponseBase implements
        RequestResponseStrategy {

    private static final String CONTENT_URL = "deletedata";
    private static final String TAG = DeleteDataRequestResponseStrategy.class.getSimpleName();

    /**
     * processor makes the inherited response handling use ContentProcessor.
     */
    public DeleteDataRequestResponseStrategy(RequestTask requestTask) {
        super();
        processor = new ContentProcessor();
    }

    @Override
    public InputStream doRequest() {

        Context context = ApplicationTrainer.getAppContext();

        HttpDelete httpDelete = new HttpDelete("http://sync1.trainer.example/" + CONTENT_URL);

        // The session id is read on each call, so a retry picks up one refreshed by
        // ErrorCodeProcessor.
        String jossoId = SharedPreferencesUtils.getCurrentUserJossoId(context);
        Header[] headers = HTTPUtils.generateSessionHeaders(jossoId);
        httpDelete.setHeaders(headers);

        HttpResponse response = null;
        HttpEntity entity = null;
        InputStream inputStream = null;

        try {
            response = HttpClientManager.getInstance().execute(httpDelete);
            entity = response.getEntity();
            if (response != null && entity != null) {
                final int RESPONSE_OK = HttpURLConnection.HTTP_OK;
                final int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 yields a stream; any other status reads the whole body as a
                // UTF-8 string for error handling.
                if (statusCode == RESPONSE_OK) {
                    inputStream = entity.getContent();
                    Log.i(TAG, "RESPONSE_OK");
                } else {
                    String errorResponse = EntityUtils.toString(entity, "UTF-8");
                    ErrorCodeProcessor.processErrorCode(errorResponse, context);
                    Log.e(TAG, "response is not OK : " + response.getStatusLine().getStatusCode());
                    // errorAttempts is not reset in this class, so once it reaches MAX_ERROR_COUNT
                    // an error reply returns null.
                    if (errorAttempts < MAX_ERROR_COUNT) {
                        errorAttempts++;
                        inputStream = doRequest();
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged, and the method then returns null.
            Log.e(TAG, "something was wrong while GET : ", ex);
        }
        return inputStream;
    }
}
