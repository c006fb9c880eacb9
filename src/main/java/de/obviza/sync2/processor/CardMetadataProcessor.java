/*
 * Keeps per-card metadata (activation flags, learning progress and last practice dates) in step
 * between the journal of content-info tasks and the local content database. Outgoing requests
 * build their body from CardMetadata for the task's entity id, and drop the body when validation
 * fails. Incoming batch responses go through processPlainResponses, which parses every response,
 * deletes the journal entries it handled and puts cancelled ones back to PENDING. It then hands
 * the collected metadata to storeCardMetadataList, which writes activation and previous-activation
 * rows in two batch transactions. storeJsonResponse and deleteLocally do nothing here, so the
 * batch path is where metadata reaches the database.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.ActivationDAO;
import de.obviza.sync2.db.content.dao.ActivationPreviousDAO;
import de.obviza.sync2.db.content.entity.ActivationEntity;
import de.obviza.sync2.db.content.entity.ActivationPreviousEntity;
import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.db.journal.dao.ContentInfoDAO;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.BatchRequest;
import de.obviza.sync2.dto.CardContentMetadata;
import de.obviza.sync2.dto.CardMetadata;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.service.VoidAsyncTask;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Class for process request from card metadata and downloading of new card metadata
 */
public class CardMetadataProcessor extends ContentInfoProcessor {
	/**
	 * singleton instance
	 */
	private static CardMetadataProcessor sInstance = null;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private CardMetadataProcessor(){}
	
	/**
	 * @return singleton instance
	 */
	public synchronized static CardMetadataProcessor getInstance(){
        // The synchronized getInstance makes concurrent first calls share a single instance.
        if (sInstance == null) {
            sInstance = new CardMetadataProcessor();
        }		
        return sInstance;
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#getPath(de.obviza.sync2.db.journal.entity.ContentInfoEntity)
	 */
	@Override
	public String getPath(ContentInfoEntity contentInfoEntity) {
		// The entity id is put into the content type's URL template, e.g. a template
		// ".../{questionAnswerId}/x" with entity id "qa7" gives ".../qa7/x".
		return contentInfoEntity.getContentType().getUrl().replace("{questionAnswerId}", contentInfoEntity.getEntityId());
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#getBodyAsJSON(de.obviza.sync2.db.journal.entity.ContentInfoEntity)
	 */
	@Override
	public String getBodyAsJSON(ContentInfoEntity contentInfoEntity) {
		CardMetadata cardMetadata = getBody(contentInfoEntity);

		// When validate() rejects the metadata, null is returned in place of a body and the entity
		// id is logged.
		if (cardMetadata.validate()) {
			return gson.toJson(cardMetadata, CardMetadata.class);
		} else {
			Log.d(TAG, "CARD METADATA is not valid " + contentInfoEntity.getEntityId());
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#storeJsonResponse(de.obviza.sync2.db.journal.entity.ContentInfoEntity, com.google.gson.JsonObject)
	 */
	@Override
	public void storeJsonResponse(ContentInfoEntity contentInfoEntity, JsonObject value) {
		// card metadata is stored in processPlainResponses
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#getLocalData()
	 */
	@Override
	protected Cursor getLocalData() {
		// Local card metadata is read from the learning progress table, the same DAO that getDAO
		// returns.
		return ContentDAOFactory.getLearningProgressDAO().getAllLearningProgressCursor();
	}

	/**
	 * A delete task leaves the local learning progress and activation rows as they are.
	 */
	@Override
	public void deleteLocally(final ContentInfoEntity contentInfoEntity) {
		// card metadata is not deleted locally
		return;
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#getDAO()
	 */
	@Override
	protected BaseDaoImpl getDAO() {
		return ContentDAOFactory.getLearningProgressDAO();
	}

	/**
	 * Metadata is built from the entity id alone, which is the question-answer id used in getPath.
	 */
	private CardMetadata getBody(final ContentInfoEntity contentInfoEntity) {
		return CardMetadata.getInstance(contentInfoEntity.getEntityId());
	}
	
	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#processPlainResponses(de.obviza.sync2.dto.BatchRequest, java.util.List, de.obviza.sync2.processor.ContentInfoProcessor.ProgressInfo, de.obviza.sync2.service.VoidAsyncTask)
	 */
	@Override
	public void processPlainResponses(final BatchRequest request, final List<String> plainResponses, final ProgressInfo progressInfo,
			final VoidAsyncTask task) throws SQLException {
		long start = SystemDate.getCurrentDate().getTime();
		final List<String> processedTaskIds = new ArrayList<String>();
		final List<String> notProcessedTaskIds = new ArrayList<String>();

		List<CardMetadata> cardMetadataList = new ArrayList<CardMetadata>();

		// Responses are matched to requests by index, so plainResponses and getContentInfoEntities
		// must be at least as long as getRequests and in the same order.
		int i = 0;
		while (i < request.getRequests().size()) {
			ContentInfoEntity contentInfoEntity = request.getContentInfoEntities().get(i);
			String plainResponse = plainResponses.get(i);
			try {
				// If parsing throws SyncException, the task id goes into neither list, so its
				// journal entry is neither deleted nor reset to PENDING.
				JsonObject parsedResponse = parse(contentInfoEntity, request.getRequests().get(i).getMethod(), plainResponse);
				CardMetadata cardMetadata = gson.fromJson(parsedResponse, CardMetadata.class);
				// A null result adds nothing to the list, but the task still counts as processed
				// and its journal entry is deleted.
				if (cardMetadata != null) {
					// The question-answer id comes from the journal entry and not from the
					// response body.
					cardMetadata.setQuestionAnswerId(contentInfoEntity.getEntityId());
					cardMetadataList.add(cardMetadata);
				}

				// Progress advances only for responses that parsed without a SyncException.
				progressInfo.progress++;
				if (progressCallback != null) {
					progressCallback.onProgress(progressInfo);
				}
				
				processedTaskIds.add(contentInfoEntity.getId());
			} catch (SyncException e) {
				Log.e(TAG, "Error: ", e);
			}
			// Cancellation is checked after the current item is handled. With 5 requests and
			// cancellation seen at i = 1, items 0 and 1 stay processed and the ids at 2, 3 and 4
			// are reset to PENDING.
			if (task.isCancelled()) {
				// remaining tasks go back to pending
				for (int j = i + 1; j < request.getRequests().size(); j++) {
					notProcessedTaskIds.add(request.getContentInfoEntities().get(j).getId());
				}
				break;
			}
			i++;
		}

		final ContentInfoDAO contentInfoDAO = JournalDAOFactory.getContentInfoDAO();
		try {
			// Deletions and the PENDING reset run as one batch task. An SQLException is only
			// logged, so the metadata below is still stored.
			contentInfoDAO.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					for (String processedTaskId : processedTaskIds) {
						contentInfoDAO.deleteById(processedTaskId);
					}
					
					if (notProcessedTaskIds.size() > 0) {
						contentInfoDAO.updateStateForIds(notProcessedTaskIds, ContentInfoEntity.State.PENDING);
					}
					return null;
				}
			});
		} catch (SQLException e) {
			Log.e(TAG, "Error: ", e);
		}
		long time = SystemDate.getCurrentDate().getTime();
		Log.d(TAG, "parsing cardmetadata from response. add to list: " + (time - start));

		// Metadata is written after the journal entries are removed. storeCardMetadataList logs
		// its own SQL errors and does not throw them.
		if (!cardMetadataList.isEmpty()) {
			storeCardMetadataList(cardMetadataList);
		}

		long time1 = SystemDate.getCurrentDate().getTime();
		Log.d(TAG, "total CM: " + (time1 - start));
	}
	
	/**
	 * stores a list of card meta data in data base
	 * @param cardMetadataList list of card meta data
	 */
	public void storeCardMetadataList(List<CardMetadata> cardMetadataList) {
		final long time = SystemDate.getCurrentDate().getTime();
		 final List<ActivationEntity> activationList = new ArrayList<ActivationEntity>();
		final List<ActivationPreviousEntity> activationPreviousList = new ArrayList<ActivationPreviousEntity>();
		// Each card yields one ActivationEntity per direction key in each content entry's
		// activation map, and one ActivationPreviousEntity per key in its activationPrevious map.
		// For example, two content entries, each with NORMAL and OPPOSITE activation and only
		// NORMAL previous, give 4 activation rows and 2 previous rows.
		for (CardMetadata cardMetadata : cardMetadataList) {
			// getModificationDate and getLearningProgress are dereferenced without null checks, so
			// each entry must carry both.
			long modificationDate = cardMetadata.getModificationDate().getTime();
			ActivationEntity normalActivationEntity = null;
			String normalLearnProgress = cardMetadata.getLearningProgress().get(LearnDirection.NORMAL);
			String oppositeLearnProgress = cardMetadata.getLearningProgress().get(LearnDirection.OPPOSITE);

			for (CardContentMetadata cardContentMetadata : cardMetadata.getActivationStatus()) {
				for (LearnDirection learnDirection : cardContentMetadata.getActivation().keySet()) {
					Boolean activationStatus = cardContentMetadata.getActivation().get(learnDirection);
					// NORMAL gets the NORMAL learning progress. Any other direction gets the
					// OPPOSITE one.
					normalActivationEntity = new ActivationEntity(cardContentMetadata, learnDirection, activationStatus,
							modificationDate, learnDirection.equals(LearnDirection.NORMAL) ? normalLearnProgress : oppositeLearnProgress);
					Date practicedDate = cardContentMetadata.getLastPracticeDate().get(learnDirection);
					// A missing practice date for that direction is stored as 0.
					normalActivationEntity.setPracticedDate(practicedDate == null ? 0 : practicedDate.getTime());
					activationList.add(normalActivationEntity);
				}
				for (LearnDirection learnDirection : cardContentMetadata.getActivationPrevious().keySet()) {
					Boolean activationStatus = cardContentMetadata.getActivationPrevious().get(learnDirection);
					ActivationPreviousEntity activationPreviousEntity = new ActivationPreviousEntity(cardContentMetadata,
							learnDirection, activationStatus, modificationDate, learnDirection.equals(LearnDirection.NORMAL) ? normalLearnProgress
									: oppositeLearnProgress);
					activationPreviousList.add(activationPreviousEntity);
				}
			}
		}

		final ActivationDAO activationDAO = ContentDAOFactory.getActivationDAO();
		final ActivationPreviousDAO activationPreviousDAO = ContentDAOFactory.getActivationPreviousDAO();

		long time2 = SystemDate.getCurrentDate().getTime();
		Log.d(TAG, "generating lists: " + (time2 - time));
		try {
			final long startTime = SystemDate.getCurrentDate().getTime();
			 // Both batches share one try block, so an SQLException in the activation batch skips
			 // the previous-activation batch. Activation rows use createOrUpdateSilent, previous
			 // rows use createOrUpdate.
			 activationDAO.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					for (ActivationEntity activationEntity : activationList) {
						activationDAO.createOrUpdateSilent(activationEntity);
					}
					return null;
				}
			});
			activationPreviousDAO.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					for (ActivationPreviousEntity activationPreviousEntity : activationPreviousList) {
						activationPreviousDAO.createOrUpdate(activationPreviousEntity);
					}
					return null;
				}
			});
			final long timeDiff = SystemDate.getCurrentDate().getTime() - startTime;
			Log.d(TAG, "CARD METADATA insert all: " + timeDiff);
		} catch (SQLException e) {
			Log.e(TAG, "SQL Error: ", e);
		}
		
		
	}

	@Override
	public void notifyDataSetChanged() {
		Log.i(TAG, "notifyDataSetChanged getActivationDAO getLearningProgressDAO");
		// Only the activation and learning progress DAOs are notified here.
		ContentDAOFactory.getActivationDAO().notifyDataSetChanged();
		ContentDAOFactory.getLearningProgressDAO().notifyDataSetChanged();
	}

}
