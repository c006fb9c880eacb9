/*
 * Shared base for content PUT strategies. The constructor serializes the task's commands into a
 * request body, and doRequest sends it with session headers to the content endpoint, then passes
 * the reply to the subclass's processResponse(HttpResponse). Any exception while sending or
 * handling is caught and logged, and doRequest then returns null. A network error is shown only
 * when no network is available.
 */
package de.obviza.sync.request.put;

import android.content.Context;

import de.obviza.db.user.entity.RequestTask;
import de.obviza.freeversion.beta.R;
import de.obviza.manager.StatusBarManager;
import de.obviza.sync.domain.Content;
import de.obviza.sync.request.HttpClientManager;
import de.obviza.sync.request.RequestResponseBase;
import de.obviza.sync.request.RequestResponseStrategy;
import de.obviza.sync.serialization.Command;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;

public abstract class PutRequestResponseStrategyBase extends RequestResponseBase implements RequestResponseStrategy {

	public final static String TAG = "PutRequestResponseStrategyBase";

	/**
	 * Appended to the sync base URL in doRequest, so a subclass that changes it before sending
	 * targets another endpoint.
	 */
	protected String contentUrl = "content";
	protected String body;
	protected List<Command<Content>> commandsList = null;

	public PutRequestResponseStrategyBase(RequestTask requestTask) {
		// With a null or empty command list, both commandsList and body stay null.
		if (requestTask.getCommandList() != null && requestTask.getCommandList().size() > 0) {
			this.commandsList = requestTask.getCommandList();
			body = getCommandListAsString(requestTask.getCommandList());
		}
	}

	@Override public InputStream doRequest() {
		InputStream is = null;
		Context appContext = ApplicationTrainer.getAppContext();
		HttpPut httpPut = new HttpPut("https://sync1.example/" + contentUrl);
		try {
			httpPut.setEntity(new StringEntity(body, "UTF-8"));
			httpPut.setHeaders(HTTPUtils.generateSessionHeaders(SharedPreferencesUtils.getCurrentUserJossoId(appContext)));
			HttpResponse response = HttpClientManager.getInstance().execute(httpPut);
			is = processResponse(response);
		} catch (Exception e) {
			if (!HTTPUtils.isNetworkAvailable()) {
				StatusBarManager.showError(appContext, R.string.network_error);
			}
			Log.e(TAG, "something was wrong while PUT(putDelete) : ", e);
		}
		return is;
	}

	public abstract InputStream processResponse(HttpResponse response);

	/**
	 * The default does nothing; each subclass here does its work in the HttpResponse variant
	 * instead.
	 */
	@Override public void processResponse(InputStream is) {
	}

}
