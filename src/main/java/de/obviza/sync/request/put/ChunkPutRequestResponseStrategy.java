/*
 * Handles the server's reply to a chunked PUT of content commands built by the base class. Once
 * the reply is read without an IOException, the task's stored upload record is removed whatever
 * the status. If the sync manager then reports posting complete, the follow-up GET service starts.
 * On a non-200 reply whose body contains error code 1002, each command of the batch is first
 * resent alone through OneItemPutRequestResponseStrategy, and only then does that cleanup run.
 */
package de.obviza.sync.request.put;

import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.db.user.entity.UploadInfoEntity;
import de.obviza.sync.domain.Content;
import de.obviza.sync.manager.Sync1SyncManager;
import de.obviza.sync.request.RequestResponseStrategy;
import de.obviza.sync.serialization.Command;
import de.obviza.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class ChunkPutRequestResponseStrategy extends PutRequestResponseStrategyBase {

	public final static String TAG = "ChunkPutRequestResponseStrategy";


	/**
	 * Taken from the task at construction; null means there is no upload record to delete after
	 * the reply.
	 */
	private UploadInfoEntity uploadInfo = null;

	public ChunkPutRequestResponseStrategy(RequestTask requestTask) {
		super(requestTask);
		uploadInfo = requestTask.getUploadInfo();
	}

	@Override public InputStream processResponse(HttpResponse response) {
		InputStream in = null;
		if (response != null) {
			try {
				HttpEntity entity = response.getEntity();
				Log.i(TAG, "status code" + response.getStatusLine().getStatusCode());
				// Only a 200 hands the body stream back to the caller; every other status consumes
				// the body as text and leaves the result null.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					in = entity.getContent();
					processSuccessResponse();
				} else {
					Log.e(TAG, "response is not OK : " + response.getStatusLine().getStatusCode());
					String responseStringValue = EntityUtils.toString(entity, "UTF-8");
					processUploadError(responseStringValue);
					// Runs after the one-by-one resend, so the upload record is deleted and the
					// GET may start even when the batch was rejected.
					processSuccessResponse();
				}
			} catch (IOException e) {
				Log.e(TAG, "Error processing response: ", e);
			}
		}
		return in;
	}


	private void processSuccessResponse() {
		if (uploadInfo != null) {
			DAOFactory.getUploadInfoDAO().deleteById(uploadInfo.getId());
			// The GET service starts only when the manager reports posting complete; otherwise
			// only the upload record is removed.
			if(Sync1SyncManager.getInstance().isPostComplete()) {
				Sync1SyncManager.getInstance().startGetServiceAfterUpload();
			}
		}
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
				RequestResponseStrategy requestResponseStrategy = new OneItemPutRequestResponseStrategy(requestTask);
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
