/*
 * Sends signed purchase data from a request task to the server with a PUT and returns the reply,
 * either as a string from request or as a stream from doRequest. Both methods share the
 * errorAttempts counter inherited from RequestResponseBase, so retries spent in one leave fewer
 * for the other.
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
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class VerifySignedDataRequestResponseStrategy extends RequestResponseBase
		implements RequestResponseStrategy {
	private static final String CONTENT_URL = "securebill";
	private String bodyText;
	
	public static final String TAG = VerifySignedDataRequestResponseStrategy.class.getSimpleName();
	
	public VerifySignedDataRequestResponseStrategy(RequestTask requestTask) {
		super();
		processor = new ContentProcessor();
		// The task's extra body text is sent unchanged as the PUT body by both request methods.
		bodyText = requestTask.getExtraBodyText();
	}
	
	public String request() {
		String uuid = UUID.randomUUID().toString();
		// A new random UUID goes into the query on every attempt, retries included.
		HttpPut httpPut = new HttpPut(BASE_URL + CONTENT_URL + "?random=" + uuid);
		HttpResponse httpResponse = null;
		String result = null;
		
		try {
			StringEntity stringEntity = new StringEntity(bodyText);
			httpPut.setEntity(stringEntity);
			Context context = ApplicationTrainer.getAppContext();
			String clientJSSesID = SharedPreferencesUtils.getCurrentUserJossoId(context);
			httpPut.setHeaders(HTTPUtils.generateSessionHeaders(clientJSSesID));
			
			httpResponse = HttpClientManager.getInstance().execute(httpPut);

			if (httpResponse != null) {
				// The body is read before the status check so both failure tests below can look at
				// it.
				String response = IOUtils.toString(httpResponse.getEntity().getContent(), "UTF-8");
				// A 200 reply still counts as a failure when it carries the empty verified
				// purchase list error.
				if (httpResponse.getStatusLine().getStatusCode() != 200 
				|| response.contains("{\"errorString\":\"Error: Verified purchase list is EMPTY.\"")) {
					ErrorCodeProcessor.processErrorCode(response, context);
					Log.e(TAG, "response is not OK : " + response);
					
					// Post-increment: from 0, the checks 0<2 and 1<2 allow two retries and 2<2
					// stops, so at most three PUTs, each retry one second after the failure.
					if(errorAttempts++ < MAX_ERROR_COUNT) {
						TimeUnit.SECONDS.sleep(1);
						result = request();
					}
				} else {
					result = response;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "something was wrong while PUT(Verify signed data) : ", ex);
			// Exceptions use the same counter, so failed replies and exceptions together allow at
			// most two retries.
			if(errorAttempts++ < MAX_ERROR_COUNT) {
				try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
						e.printStackTrace();
				}
				result = request();
			}
		}

		// Null when every attempt failed.
		return result;
	}
	

	@Override
	public InputStream doRequest() {
		// Unlike request, no random query parameter is added.
		HttpPut httpPost = new HttpPut(BASE_URL + CONTENT_URL);
		HttpResponse httpResponse = null;
		HttpEntity entity = null;
		InputStream stream = null;
		try {			
			StringEntity stringEntity = new StringEntity(bodyText);
			httpPost.setEntity(stringEntity);
			Context context = ApplicationTrainer.getAppContext();
			String clientJSSesID = SharedPreferencesUtils.getCurrentUserJossoId(context);
			httpPost.setHeaders(HTTPUtils.generateSessionHeaders(clientJSSesID));
			
			httpResponse = HttpClientManager.getInstance().execute(httpPost);

			if (httpResponse != null) {
				entity = httpResponse.getEntity();
				if (httpResponse.getStatusLine().getStatusCode() != 200) {
					String response = EntityUtils.toString(entity, "UTF-8");
					ErrorCodeProcessor.processErrorCode(response, context);
					Log.e(TAG, "response is not OK : " + httpResponse.getStatusLine().getStatusCode());
					// Checked before incrementing, which also gives at most two retries;
					// exceptions here are only logged and yield a null stream.
					if(errorAttempts<MAX_ERROR_COUNT){
						errorAttempts++;
						stream = doRequest();
					}
				} else {
					// The entity stream is returned unread for processResponse to consume.
					stream = entity.getContent();
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "something was wrong while PUT(Verify signed data) : ", ex);
		}

		return stream;
	}
}
