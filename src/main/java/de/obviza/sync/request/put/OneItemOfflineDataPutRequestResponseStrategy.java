package de.obviza.sync.request.put;

import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.OfflineEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.domain.Content;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.serialization.Command;
import de.obviza.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Resends a single offline command. Its offline rows are deleted on any status, errors included.
 * The response body is returned on any status, for the caller to close.
 */
public class OneItemOfflineDataPutRequestResponseStrategy extends PutRequestResponseStrategyBase {


	public final static String TAG = "OneItemOfflineDataPutRequestResponseStrategy";

	public OneItemOfflineDataPutRequestResponseStrategy(RequestTask requestTask) {
		super(requestTask);
	}

	@Override public InputStream processResponse(HttpResponse response) {
		InputStream in = null;
		if (response != null) {
			Log.i(TAG, "status code" + response.getStatusLine().getStatusCode());
			for (Command<Content> command : commandsList) {
				OfflineEntity offlineEntity = ContentManager.getEntityFromCommand(command);
				DAOFactory.getOfflineDAO().deleteIfSent(offlineEntity);
			}
			try {
				in = response.getEntity().getContent();
			} catch (IOException e) {
				Log.e(TAG, "Error processing response: ", e);
			}
		}
		return in;
	}

	@Override public void processResponse(InputStream is) {

	}

}
