/*
 * Keeps card content and its media files in step with the server. Before the base class handles a
 * task list, processTasks posts the images and audio of every non-delete upload task. Downloaded
 * content comes in through storeJsonResponse, which saves the card and queues a MEDIA content-info
 * task for each of its media files not yet on disk. Upload and download both pass file names
 * through isInsideFolder, which keeps paths within the card's media folder. deleteLocally removes
 * the card with its activation and previous-activation rows.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.CardContent;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.request.RestClient;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.VoidAsyncTask;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.service.exception.SyncInterruptException;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit.mime.TypedFile;

/**
 * Class for process request for cards and downloading new cards
 */
public class CardProcessor extends ContentInfoProcessor {
	/**
	 * singleton instance
	 */
	private static CardProcessor sInstance = null;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private CardProcessor(){}
	
	/**
	 * @return singleton instance
	 */
	public synchronized static CardProcessor getInstance(){
        // The synchronized getInstance makes concurrent first calls share a single instance.
        if (sInstance == null) {
            sInstance = new CardProcessor();
        }		
        return sInstance;
	}

	@Override
	public void deleteLocally(final ContentInfoEntity task) {
		try {
			// Tasks with no entity id are ignored.
			if (task != null && task.getEntityId() != null) {
				// Deletes run in order: card, activation, previous activation. An SQLException
				// stops the remaining deletes and is only printed.
				ContentDAOFactory.getCardDAO().deleteByCardId(task.getEntityId());
				ContentDAOFactory.getActivationDAO().deleteByCardId(task.getEntityId());
				ContentDAOFactory.getActivationPreviousDAO().deleteForCard(task.getEntityId());
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void processTasks(List<ContentInfoEntity> tasks, ProgressInfo progressInfo, VoidAsyncTask asyncTask)
			throws SyncException, SQLException, SyncInterruptException {
		for (ContentInfoEntity task : tasks) {
			// Media for all qualifying tasks is posted before any task goes through the base
			// processing. Delete uploads are skipped.
			if (task.getType().equals(ContentInfoEntity.Type.UPLOAD) && task.getOperationType() != OperationType.DELETE) {
				uploadCardMedia(task);
			}
		}

		super.processTasks(tasks, progressInfo, asyncTask);
	}
	private void uploadCardMedia(final ContentInfoEntity task) throws SyncException {
		RestClient restClient = RestClientHelper.getRestClientInstance();
		// The card is looked up by card and owner id. If no row matches, nothing is uploaded.
		CardEntity card = ContentDAOFactory.getCardDAO().getByCardAndOwnerId(task.getEntityId(), task.getOwnerId());
		if (card != null) {
			String cardPath = MediaUtils.getInstance().getCardMediaFolder(card.getSubject().getId(), card.getId());
			// Each file has its own try block, so a failing file is printed and the loop moves on
			// to the next one.
			for (String img : card.getQuestionPictures()) {
				try {
					File mediaFile = new File(cardPath, img);
					// Names that resolve outside the card folder, e.g. through "..", are skipped.
					if (!isInsideFolder(cardPath, mediaFile)) {
						continue;
					}
					// Pictures are posted as image/jpg.
					TypedFile typedImgFile = new TypedFile("image/jpg", mediaFile);
					restClient.postMediaContent(typedImgFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (String img : card.getAnswerPictures()) {
				try {
					File mediaFile = new File(cardPath, img);
					if (!isInsideFolder(cardPath, mediaFile)) {
						continue;
					}
					TypedFile typedImgFile = new TypedFile("image/jpg", mediaFile);
					restClient.postMediaContent(typedImgFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (String img : card.getQuestionMedia()) {
				try {
					File mediaFile = new File(cardPath, img);
					if (!isInsideFolder(cardPath, mediaFile)) {
						continue;
					}
					// Question and answer media are posted as audio/mpeg.
					TypedFile typedImgFile = new TypedFile("audio/mpeg", mediaFile);
					restClient.postMediaContent(typedImgFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (String img : card.getAnswerMedia()) {
				try {
					File mediaFile = new File(cardPath, img);
					if (!isInsideFolder(cardPath, mediaFile)) {
						continue;
					}
					TypedFile typedImgFile = new TypedFile("audio/mpeg", mediaFile);
					restClient.postMediaContent(typedImgFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#getPath(de.obviza.sync2.db.journal.entity.ContentInfoEntity)
	 */
	@Override
	public String getPath(ContentInfoEntity contentInfoEntity) {
		String id;
		try {
			// The card id is URL-encoded as UTF-8, so "a b/c" becomes "a+b%2Fc". The owner id is
			// inserted as it is.
			id = URLEncoder.encode(contentInfoEntity.getEntityId(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			// If the charset is not supported, the raw id is used.
			id = contentInfoEntity.getEntityId();
		}
		
		return contentInfoEntity.getContentType().getUrl()
				.replace("{ownerId}", contentInfoEntity.getOwnerId())
				.replace("{cardId}", id);
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#getBodyAsJSON(de.obviza.sync2.db.journal.entity.ContentInfoEntity)
	 */
	@Override
	public String getBodyAsJSON(ContentInfoEntity contentInfoEntity) {
		CardContent cardContent = getBody(contentInfoEntity);
		// When no card row matches, getBody returns null and that null is passed to gson.
		return gson.toJson(cardContent, CardContent.class);
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#storeJsonResponse(de.obviza.sync2.db.journal.entity.ContentInfoEntity, com.google.gson.JsonObject)
	 */
	@Override
	public void storeJsonResponse(ContentInfoEntity contentInfoEntity, JsonObject value) {
		CardContent cardContent = gson.fromJson(value, CardContent.class);
		store(contentInfoEntity.getEntityId(), contentInfoEntity.getOwnerId(), cardContent, true);
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#getLocalData()
	 */
	@Override
	protected Cursor getLocalData() {
		return ContentDAOFactory.getCardDAO().getAllCardsCursor();
	}

	/* (non-Javadoc)
	 * @see de.obviza.sync2.processor.ContentInfoProcessor#getDAO()
	 */
	@Override
	protected BaseDaoImpl getDAO() {
		return ContentDAOFactory.getCardDAO();
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps folder "/m/12"
	 * from matching a file "/m/123/x". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private CardContent getBody(ContentInfoEntity contentInfoEntity){
		CardEntity cardEntity = ContentDAOFactory.getCardDAO().queryIdToOwner(contentInfoEntity.getEntityId(), contentInfoEntity.getOwnerId());
		// A missing card yields a null body.
		return cardEntity != null ? cardEntity.getCardContent() : null;
	}
	
	/**
	 * stores card content in data base
	 * @param cardId card id
	 * @param ownerId card owner id
	 * @param cardContent card content
	 * @param storeMedia indicate if it need to store media files or not
	 */
	public void store(String cardId, String ownerId, CardContent cardContent, boolean storeMedia) {
		// Null content is ignored.
		if (cardContent != null) {
			try {
				CardEntity cardEntity = new CardEntity(cardId, ownerId, cardContent);
				ContentDAOFactory.getCardDAO().createOrUpdateSilent(cardEntity);
				if (storeMedia) {
					// queue download tasks for media files missing locally
					for (String cardMedia : cardEntity.getAllMedia(false)) {
						String mediaFolder = MediaUtils.getInstance().getCardMediaFolder(cardEntity.getSubject().getId(), cardEntity.getId());
						String at = mediaFolder + File.separator + cardMedia;
						if (!isInsideFolder(mediaFolder, new File(at))) {
							continue;
						}
						if (!new File(at).exists()) {
							// The full local path becomes the id of the MEDIA task, paired with
							// the card's owner.
							storeContentInfo(new IdToOwner(at, cardEntity.getOwnerId()), ContentType.MEDIA);
						}
					}
				}
			} catch (SQLException e) {
				Log.e(TAG, "Error: ", e);
			}
		}
	}
	
	/**
	 * store list of cards in data base
	 * @param cards list of cards
	 * @param storeMedia indicate if it need to store media files or not
	 */
	public void store(final List<CardContent> cards, final boolean storeMedia) {
		try {
			// All cards are stored inside one batch task. Each store call catches its own
			// SQLException, so one failing card does not stop the rest.
			getDAO().callBatchTasks(new Callable() {
				@Override
				public Object call() throws Exception {
					for (CardContent cardContent : cards) {
						store(cardContent.getId(), cardContent.getOwnerId(), cardContent, storeMedia);
					}
					return null;
				}
			});
		} catch (SQLException e) {
			Log.e(TAG, "Error: ", e);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		Log.i(TAG, "notifyDataSetChanged getCardDAO");
		ContentDAOFactory.getCardDAO().notifyDataSetChanged();
	}
}
