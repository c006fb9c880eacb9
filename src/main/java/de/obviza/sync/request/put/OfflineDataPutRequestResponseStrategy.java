/*
 * Sends stored offline commands as one PUT and reacts to the reply. On 200, each command's offline
 * row goes through deleteIfSent, a local broadcast announces the migration finished, the
 * import-finished preference is set, and the body stream is returned. On any other status the body
 * is read as text and passed to ErrorCodeProcessor. If that text contains error code 1002, each
 * command is then resent alone through OneItemOfflineDataPutRequestResponseStrategy, and that
 * strategy deletes the command's rows whatever its own reply says.
 */
package de.obviza.sync.request.put;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.OfflineEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.domain.Content;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.request.ErrorCodeProcessor;
import de.obviza.sync.request.RequestResponseStrategy;
import de.obviza.sync.serialization.Command;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class OfflineDataPutRequestResponseStrategy extends PutRequestResponseStrategyBase {


	public final static String TAG = "OfflineDataPutRequestResponseStrategy";

	public OfflineDataPutRequestResponseStrategy(RequestTask requestTask) {
		super(requestTask);
	}

	@Override public InputStream processResponse(HttpResponse response) {
		InputStream in = null;
		if (response != null) {
			try {
				HttpEntity entity = response.getEntity();
				Log.i(TAG, "status code" + response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = entity.getContent();
					// Each command is mapped back to its offline entity so that its stored row can
					// be removed; deleteIfSent decides for each row.
					for (Command<Content> command : commandsList) {
						OfflineEntity offlineEntity = ContentManager.getEntityFromCommand(command);
						DAOFactory.getOfflineDAO().deleteIfSent(offlineEntity);
					}
					Context applicationContext = ApplicationTrainer.getAppContext();
					// The broadcast and the preference update come only after every deletion has
					// run, so listeners act on the already-updated offline store.
					LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("action_migration_finished"));
					Preferences.IS_IMPORT_FINISHED.setValue(applicationContext, true);
				} else {
					Log.e(TAG, "response is not OK : " + response.getStatusLine().getStatusCode());
					String responseStringValue = EntityUtils.toString(entity, "UTF-8");
					ErrorCodeProcessor.processErrorCode(responseStringValue,ApplicationTrainer.getAppContext());
					processUploadError(responseStringValue);
				}
			} catch (IOException e) {
				Log.e(TAG, "Error processing response: ", e);
			}
		}
		return in;
	}

	/**
	 * Left empty on purpose: all handling happens in the HttpResponse variant.
	 */
	@Override public void processResponse(InputStream is) {

	}


	private void processUploadError(String responseStringValue) {
		Log.e(TAG, "response: " + responseStringValue);
		if (responseStringValue != null && responseStringValue.contains("\"error_code\":\"1002\"")) {
			for (Command<Content> command : commandsList) {
				// send each command alone
				List<Command<Content>> commands = new ArrayList<Command<Content>>();
				commands.add(command);

				RequestTask requestTask = new RequestTask();
				requestTask.setCommandList(commands);
				RequestResponseStrategy requestResponseStrategy = new OneItemOfflineDataPutRequestResponseStrategy(requestTask);
				// Each single-command reply stream is closed right away, and its content is never
				// read here.
				InputStream commandResponse = requestResponseStrategy.doRequest();
				if (commandResponse != null) {
					try {
						commandResponse.close();
					} catch (IOException e) {
						Log.e(TAG, "Error closing response: ", e);
					}
				}
			}
		}
	}

}
