package de.obviza.sync.request.put;

import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.OfflineEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.domain.Content;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.serialization.Command;
import de.obviza.util.Log;

import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Resends a single offline command. Its offline rows are deleted on any status, errors included.
 * Null is always returned, so the response body is never read.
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
		}
		return in;
	}

	@Override public void processResponse(InputStream is) {

	}

}
