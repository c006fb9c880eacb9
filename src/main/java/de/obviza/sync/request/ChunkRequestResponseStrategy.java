/*
 * Downloads one part of a chunked sync response and records the outcome in the request task queue.
 * doRequest fetches the given part of the chunk uuid with the stored session headers and retries
 * after a non-200 reply. processResponse hands a received stream to the inherited processing,
 * marks initial content done once no chunk tasks are pending, and then removes the task. When
 * nothing arrived, it leaves the task pending instead.
 */
package de.obviza.sync.request;

import android.content.Context;

import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.processor.ContentProcessor;
import de.obviza.sync.service.RequestService;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class ChunkRequestResponseStrategy extends RequestResponseBase implements RequestResponseStrategy {

    private String contentUrl = "chunkdata/";
    private String tag = "ChunkRequestResponseStrategy";
    
    protected RequestTask requestTask;
    private int part;
    private String uuid;

    /**
     * The part number and chunk id are copied from the task once, and processor makes the
     * inherited response handling use ContentProcessor.
     */
    public ChunkRequestResponseStrategy(RequestTask requestTask) {
        super();
        this.requestTask = requestTask;
        part = requestTask.getChunkPart();
        uuid = requestTask.getChunkUUID();
        processor = new ContentProcessor();
    }

    @Override
    public InputStream doRequest() {
        
        long startTime = System.currentTimeMillis();

        HttpGet httpGet = new HttpGet("http://sync1.trainer.example/" + contentUrl + uuid + "/" + part);

        Context context = ApplicationTrainer.getAppContext();
        // Headers are rebuilt on every call, so a retry uses a session id that ErrorCodeProcessor
        // may have just refreshed.
        String jossoId = SharedPreferencesUtils.getCurrentUserJossoId(context);
        Header[] headers = HTTPUtils.generateSessionHeaders(jossoId);
        httpGet.setHeaders(headers);

        HttpResponse response = null;
        HttpEntity entity = null;
        InputStream inputStream = null;

        try {
            response = HttpClientManager.getInstance().execute(httpGet);
            entity = response.getEntity();
            if (response != null && entity != null) {
                final int RESPONSE_OK = HttpURLConnection.HTTP_OK;
                final int statusCode = response.getStatusLine().getStatusCode();
                // On 200 the entity stream is returned unread for processResponse to consume.
                if (statusCode == RESPONSE_OK) {
                    inputStream = entity.getContent();
                    Log.e(tag, "status OK ");
                } else {
                    String errorResponse = EntityUtils.toString(entity, "UTF-8");
                    ErrorCodeProcessor.processErrorCode(errorResponse, context);
                    Log.e(tag, "response is not OK : " + response.getStatusLine().getStatusCode());
                    // errorAttempts is never reset in this class, so the cap limits retries over
                    // the whole lifetime of this object. Once the cap is reached, an error reply
                    // returns null.
                    if (errorAttempts < MAX_ERROR_COUNT) {
                        errorAttempts++;
                        inputStream = doRequest();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(tag, "something was wrong while GET : ", ex);
        }
        long endTime = System.currentTimeMillis();
        Log.d("PERF", "Total time for getting chunk: " + (endTime - startTime) + ". CHunk: " + uuid + "/" + part);
        return inputStream;
    }
    
    @Override
    public void processResponse(InputStream content) {
        if(content != null) {
            super.processResponse(content);
            
            // Initial content is marked done once no chunk tasks are pending, and this check runs
            // before this task's row is deleted.
            if(!DAOFactory.getRequestTaskDAO().hasPendingChunkTasks()) {
                RequestService.setInitContentDone();
            }
            DAOFactory.getRequestTaskDAO().deleteById(requestTask.getId());
        } else {
            // A missing stream leaves the task in the queue as pending instead of deleting it.
            DAOFactory.getRequestTaskDAO().setPendingStatus(requestTask);
        }
    }

}
