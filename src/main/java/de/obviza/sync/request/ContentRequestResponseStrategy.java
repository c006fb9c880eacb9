/*
 * Fetches sync content from the server for a request task, either everything or only the changes
 * since the task's last sync time. The constructor fixes that time. doRequest chooses the URL and
 * HTTP client by the runtime class, attaches session headers and retries after error replies. The
 * inherited processing uses ContentProcessor. The path segment and log tag can be changed through
 * the setters.
 */
package de.obviza.sync.request;

import android.content.Context;

import de.obviza.db.user.entity.RequestTask;
import de.obviza.freeversion.beta.R;
import de.obviza.manager.StatusBarManager;
import de.obviza.sync.processor.ContentProcessor;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ContentRequestResponseStrategy extends RequestResponseBase implements
        RequestResponseStrategy {

    private String               contentUrl   = "content/";
    private String               tag          = "ContentRequestResponseStrategy";

    protected RequestTask        requestTask;
    /**
     * Never null after construction; epoch 0 stands for a task without a previous sync.
     */
    private Date                 lastSyncTime;

    public ContentRequestResponseStrategy(RequestTask requestTask) {
        this.requestTask = requestTask;
        //If last synchronization time is null this mean we need to get init content
        this.lastSyncTime = requestTask.getLastSyncTime() != null ? requestTask.getLastSyncTime() : new Date(0);

        processor = new ContentProcessor();
    }

    @Override
    public InputStream doRequest() {
        Context context = ApplicationTrainer.getAppContext();

        HttpGet httpGet;
        // This is an exact class comparison. Only InitContentRequestResponseStrategy and
        // InAppListRequestResponseStrategy request the bare path; any other class, including
        // further subclasses of those two, gets the timestamp appended.
        if (this.getClass().equals(InitContentRequestResponseStrategy.class)
                || this.getClass().equals(InAppListRequestResponseStrategy.class)) {
            httpGet = new HttpGet("http://sync1.trainer.example/" + contentUrl);
            Log.i(tag, "http://sync1.trainer.example/" + contentUrl);
        } else {
            // The timestamp is in epoch milliseconds. A task without a last sync time yields
            // content/0, which is also logged at error level.
            httpGet = new HttpGet("http://sync1.trainer.example/" + contentUrl + lastSyncTime.getTime());
            Log.i(tag, "http://sync1.trainer.example/" + contentUrl + lastSyncTime.getTime());
            if (lastSyncTime.getTime() == 0) {
                Log.e(tag, "http://sync1.trainer.example/" + contentUrl + lastSyncTime.getTime());
            }
        }

        String jossoId = SharedPreferencesUtils.getCurrentUserJossoId(context);
        Header[] headers = HTTPUtils.generateSessionHeaders(jossoId);
        httpGet.setHeaders(headers);

        HttpResponse response = null;
        HttpEntity entity = null;
        InputStream inputStream = null;

        try {
            // The in-app list request runs on its own client, which shares the singleton's cookie
            // store and parameters.
            if (this instanceof InAppListRequestResponseStrategy) {
                DefaultHttpClient otherClient = new DefaultHttpClient();
                try {
                    otherClient.setCookieStore(HttpClientManager.getInstance().getCookieStore());
                    otherClient.setParams(HttpClientManager.getInstance().getParams());
                    response = otherClient.execute(httpGet);
                    if (response.getEntity() != null) {
                        // Buffering copies the body into memory so it can still be read after the
                        // finally block shuts the connection manager down.
                        response.setEntity(new BufferedHttpEntity(response.getEntity()));
                    }
                } finally {
                    otherClient.getConnectionManager().shutdown();
                }
            } else {
                response = HttpClientManager.getInstance().execute(httpGet);
            }
            entity = response.getEntity();
            if (response != null && entity != null) {
                final int RESPONSE_OK = HttpURLConnection.HTTP_OK;
                final int statusCode = response.getStatusLine().getStatusCode();
                Log.i(tag, "status code" + statusCode);
                if (statusCode == RESPONSE_OK) {
                    Log.d(tag, "status code OK");
                    inputStream = entity.getContent();
                } else {
                    String errorResponse = EntityUtils.toString(entity, "UTF-8");
                    ErrorCodeProcessor.processErrorCode(errorResponse, context);
                    Log.i(tag, "errortAttempts: " + errorAttempts + " MAX:2");
                    // Retries rebuild the URL and headers. errorAttempts is not reset in this
                    // class, so the limit applies over the object's whole lifetime.
                    if (errorAttempts < MAX_ERROR_COUNT) {
                        Log.i(tag, "errortAttempts: " + errorAttempts + " MAX:2");
                        errorAttempts++;
                        inputStream = doRequest();
                    } 
                    Log.e(tag, "response is not OK : " + response.getStatusLine().getStatusCode());
                }
            }
        } catch (Exception ex) {
            // When a failure happens with no network available, a status-bar error is also shown;
            // the method then returns null.
            if(!(HTTPUtils.isNetworkAvailable())) {
                StatusBarManager.showError(context, R.string.network_error);
            }
            Log.e(tag, "something was wrong while GET : ", ex);
        }
        return inputStream;
    }

    /**
     * Changes the path segment that doRequest appends to the server address.
     */
    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * Changes only the log tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
