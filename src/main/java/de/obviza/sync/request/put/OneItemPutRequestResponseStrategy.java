/*
 * Handles the reply to a PUT that carries a single command, the form
 * ChunkPutRequestResponseStrategy uses when a batch is rejected. A 200 returns the body stream,
 * and any other status reads the body as text and returns null. When that text contains error code
 * 1002, the local record behind each command is deleted according to its content type. This drops
 * the rejected item from the local store.
 */
package de.obviza.sync.request.put;

import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.CardToTagRefEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.domain.Card;
import de.obviza.sync.domain.CardStatus;
import de.obviza.sync.domain.CardToTagRef;
import de.obviza.sync.domain.Content;
import de.obviza.sync.domain.Freeze;
import de.obviza.sync.domain.Phase;
import de.obviza.sync.domain.Subject;
import de.obviza.sync.domain.Tag;
import de.obviza.sync.serialization.Command;
import de.obviza.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class OneItemPutRequestResponseStrategy extends PutRequestResponseStrategyBase {


	public final static String TAG = "OneItemPutRequestResponseStrategy";

	public OneItemPutRequestResponseStrategy(RequestTask requestTask) {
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
				} else {
					Log.e(TAG, "response is not OK : " + response.getStatusLine().getStatusCode());
					// Reading the whole entity as text consumes it, which is why the result stays
					// null rather than a stream on failure.
					String responseStringValue = EntityUtils.toString(entity, "UTF-8");
					processUploadError(responseStringValue);
				}
			} catch (IOException e) {
				Log.e(TAG, "Error processing response: ", e);
			}
		}
		return in;
	}

	@Override public void processResponse(InputStream is) {
	}


	private void processUploadError(String responseStringValue) {
		Log.e(TAG, "response: " + responseStringValue);
		// For any other error text, nothing local is removed; the response is only logged.
		if (responseStringValue != null && responseStringValue.contains("\"error_code\":\"1002\"")) {
			for (Command<Content> command : commandsList) {
				deleteEntity(command.getContent());
			}
		}
	}

	/**
	 * Dispatches on the runtime type. Subject, Card, Tag, Phase and Freeze rows are deleted by id,
	 * and a CardToTagRef is wrapped in a new entity and deleted through it. Any other type is
	 * ignored.
	 */
	private void deleteEntity(Content content) {
		if (content instanceof Subject) {
			Log.e(TAG, "invalid subject: " + ((Subject) content).getName());
			DAOFactory.getSubjectDAO().deleteById(((Subject) content).getId());
		} else if (content instanceof Card) {
			Log.e(TAG, "invalid card: " + ((Card) content).getId());
			DAOFactory.getCardDAO().deleteById(((Card) content).getId());
		} else if (content instanceof Tag) {
			Log.e(TAG, "invalid Tag: " + ((Tag) content).getId());
			DAOFactory.getTagDAO().deleteById(((Tag) content).getId());
		} else if (content instanceof Phase) {
			Log.e(TAG, "invalid Phase: " + ((Phase) content).getId());
			DAOFactory.getPhaseDAO().deleteById(((Phase) content).getId());
		} else if (content instanceof CardToTagRef) {
			final CardToTagRef ref = (CardToTagRef) content;
			final CardToTagRefEntity refEntity = new CardToTagRefEntity(ref);
			Log.e(TAG, "invalid CardToTagRef: " + ref.getId());
			DAOFactory.getCardToTagRefDAO().delete(refEntity);
		} else if (content instanceof CardStatus) {
			// A CardStatus is only logged, and no row is deleted for it.
			Log.e(TAG, "invalid CardStatus: " + ((CardStatus) content).getId());
		} else if (content instanceof Freeze) {
			Log.e(TAG, "invalid Freeze: " + ((Freeze) content).getId());
			DAOFactory.getFreezeDAO().deleteById(((Freeze) content).getId());
		}
	}
}
