/*
 * Uploads the user's old local content to the server as the first synchronization and applies the
 * server's reply. The constructor reads every old subject with its cards, tags and card-to-tag
 * references from the database and serializes them once into a JSON body; doRequest posts that
 * body with the user's session headers, retrying on a bad status, and processResponse applies the
 * returned commands, records that the initial content post is done and deletes the task. A null
 * response or an exception in processResponse leaves the task pending so it runs again later.
 */
package de.obviza.sync.request;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.db.general.GeneralDAOFactory;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.CardEntity;
import de.obviza.db.user.entity.CardToTagRefEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.db.user.entity.SubjectEntity;
import de.obviza.db.user.entity.TagEntity;
import de.obviza.freeversion.beta.R;
import de.obviza.manager.StatusBarManager;
import de.obviza.sync.domain.Content;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync.processor.InitSynchronizationProcessor;
import de.obviza.sync.serialization.Command;
import de.obviza.sync.serialization.CommandDTO;
import de.obviza.sync.serialization.OperationType;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * The Class InitSynchronizationRequestResponseStrategy.
 */
public class InitSynchronizationRequestResponseStrategy extends RequestResponseBase
		implements RequestResponseStrategy {

	/** The default min size. */
	private static final int DEFAULT_MIN_SIZE = 10;
	
	/** The Constant CONTENT_URL. */
	private static final String CONTENT_URL = "initialsync/desktop";
	
	/** The Constant TAG. */
	private static final String TAG = InitSynchronizationRequestResponseStrategy.class.getSimpleName();
	
	/** The body. */
	private String body;
	
	/** The request task. */
	protected RequestTask requestTask;
	
	/**
	 * Instantiates a new inits the synchronization request response strategy.
	 *
	 * @param requestTask the request task
	 */
	public InitSynchronizationRequestResponseStrategy(RequestTask requestTask) {
		this.requestTask = requestTask;
		// Used by processResponse for the returned commands.
		processor = new InitSynchronizationProcessor();

		Context context = ApplicationTrainer.getAppContext();
		List<Command<Content>> cmdList = new ArrayList<Command<Content>>();

		List<SubjectEntity> subjects = DAOFactory.getSubjectDAO().getOldSubjects();

		Set<CardToTagRefEntity> cardToTagRefs;
		List<CardEntity> cards;
		List<TagEntity> tags;

		// With no old subjects the body is the serialization of an empty command list.
		if(subjects!=null && subjects.size()!=0){
			for(SubjectEntity sub : subjects){
				// Commands are added per subject in this order: the subject, its cards, its tags,
				// then the references of those cards; for example, a subject with two cards, one
				// tag and three references adds seven commands.
				Command<Content> cmdSub = new Command<>(sub.getSubject(context), OperationType.UPDATE_CREATE);
				cmdList.add(cmdSub);
				cards = DAOFactory.getCardDAO().getCardBySubjectId(sub.getId(), false);
				tags = DAOFactory.getTagDAO().getTagsBySubjectId(sub.getId(), false);


				// A new set per subject, so references are gathered only from this subject's
				// cards.
				cardToTagRefs = new HashSet<>();
				for(CardEntity entity : cards){
					Command<Content> cmdCard = new Command<>(entity.getCard(true, context), OperationType.UPDATE_CREATE);
					cmdList.add(cmdCard);
					cardToTagRefs.addAll(DAOFactory.getCardToTagRefDAO().getByCardId(entity.getId()));

				}
				for(TagEntity entity: tags){
					Command<Content> cmdTag = new Command<>(entity.getTag(), OperationType.UPDATE_CREATE);
					cmdList.add(cmdTag);

				}
				for(CardToTagRefEntity entity: cardToTagRefs){
					Command<Content> cmdCTTRef = new Command<>(entity.getCardToTagRef(), OperationType.UPDATE_CREATE);
					cmdList.add(cmdCTTRef);

				}
			}
		}

		// Serialized once here; every doRequest retry sends this same body.
		body = getCommandListAsString(cmdList);
	}

	/* 
	 * (non-Javadoc)
	 * @see de.obviza.sync.request.RequestResponseStrategy#doRequest()
	 */
	@Override
	public InputStream doRequest() {
		Context context = ApplicationTrainer.getAppContext();
		// POST to BASE_URL plus "initialsync/desktop".
		HttpPost httpPost = new HttpPost(BASE_URL + CONTENT_URL);
		HttpResponse httpResponse = null;
		HttpEntity entity = null;
		InputStream stream = null;
		try {
			StringEntity stringEntity = new StringEntity(body);
			httpPost.setEntity(stringEntity);
			// The stored session id of the current user becomes the request's session headers.
			String clientJSSesID = SharedPreferencesUtils.getCurrentUserJossoId(context);
			httpPost.setHeaders(HTTPUtils.generateSessionHeaders(clientJSSesID));
            Log.d("WORKFLOW_TEST","INIT_POST started");
			// A fresh manager per call, so its own IOException retries start from zero each time.
			httpResponse = HttpClientManager.getInstance().execute(httpPost);
            Log.d("WORKFLOW_TEST","INIT_POST ended");
			if (httpResponse != null) {
				entity = httpResponse.getEntity();
				// Any status other than 200, or no entity at all, counts as a failure; the error
				// body, or an empty string without an entity, goes to ErrorCodeProcessor.
				if (entity == null || httpResponse.getStatusLine().getStatusCode()!= 200) {
					String response = entity != null ? EntityUtils.toString(entity, "UTF-8") : "";
					ErrorCodeProcessor.processErrorCode(response, context);
					Log.i(TAG,"errortAttempts: " + errorAttempts + " MAX:" + MAX_ERROR_COUNT);
					// errorAttempts is never reset on this object, so with MAX_ERROR_COUNT 2 its
					// whole lifetime allows two extra posts, three in all; the retry's stream
					// becomes this call's result.
					if(errorAttempts<MAX_ERROR_COUNT){
						Log.i(TAG, "errortAttempts: "+errorAttempts+" MAX:"+MAX_ERROR_COUNT);
						errorAttempts++;
						stream = doRequest();
					}
					// Logged after any retry returns, with the status of this attempt.
					Log.e(TAG, "response is not OK : " + httpResponse.getStatusLine().getStatusCode());
				} else {
					stream = entity.getContent();
					Log.d(TAG, "POST reposponse is OK");
				}
			}
		} catch (Exception ex) {
			// The error banner is shown only when there is no network; other exceptions are just
			// logged and null is returned.
			if(!HTTPUtils.isNetworkAvailable()) {
				StatusBarManager.showError(context, R.string.network_error);
			}
			Log.e(TAG, "something was wrong while POST : ", ex);
		}
		// Null means failure, which processResponse turns into a pending task.
		return stream;
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync.request.RequestResponseStrategy#processResponse(java.io.InputStream)
	 */
	@Override
	public void processResponse(InputStream response) {
		try {
			if (response != null) {
				Context context = ApplicationTrainer.getAppContext();
				AndroidJsonSerializer jsonSerializer = new AndroidJsonSerializer();
				CommandDTO commands = jsonSerializer.deserialize(response);
				if (commands != null && commands.getCommandList() != null){
					// The commands go to processContentListNotSynced with this processor instead
					// of the base class's synced path.
					ContentManager.processContentListNotSynced(commands.getCommandList(), processor);
				}

				boolean shouldShowChanges = false;

				if(commands!=null) {
					// The change broadcast fires only for more than one returned command.
					if(commands.getCommandList()!=null && commands.getCommandList().size()>1) {
						shouldShowChanges = true;

					}
				}

				// show changes
				if(shouldShowChanges) {
					Intent intent = new Intent();
					intent.setAction(BROADCAST_ACTION);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
				UserInfoEntity userEntity = Sync1UserInfoManager.getInstance().getUserInfo();
				// Marks the initial content post as done in the stored user info before the task
				// is removed.
				userEntity.setPostInitContentDone(true);
				GeneralDAOFactory.getUserInfoDAO().setUserPutInitContentStatus(userEntity);
                // Deleted only after everything above succeeded; an exception before this point
                // makes the catch below reschedule the task.
                DAOFactory.getRequestTaskDAO().deleteById(requestTask.getId());
			} else{
				// we have an error so we have to reschedule the task
				DAOFactory.getRequestTaskDAO().setPendingStatus(requestTask);
			}
		} catch (Exception e) {
			Log.e(TAG, "SOMETHING WENT WRONG ", e);
			// we have an error so we have to reschedule the task
			DAOFactory.getRequestTaskDAO().setPendingStatus(requestTask);
		}
	}


}
