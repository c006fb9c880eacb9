/*
 * Pushes locally stored practice statistics. getBodyAsJSON loads the row for the content info's
 * entity id and serializes it with the inherited gson, getPath uses the content type's URL as is,
 * and server responses are discarded. Rows are deleted by entity id in two places: deleteLocally
 * prints SQL failures, while hookContentEntitiesProcessing rethrows them unchecked.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.PracticeStatisticsEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.util.Log;

import java.sql.SQLException;

/**
 * Processor for practice statistics
 */
class PracticeStatisticsProcessor extends ContentInfoProcessor {

	private static PracticeStatisticsProcessor INSTANCE = null;

	private PracticeStatisticsProcessor() {
	}

	/**
	 * Lazy singleton; synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized PracticeStatisticsProcessor getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PracticeStatisticsProcessor();
		}
		return INSTANCE;
	}

	@Override
	public void deleteLocally(ContentInfoEntity contentInfo) {
		Log.d(TAG, "delete homework locally: " + contentInfo.getEntityId());
		try {
			// An entity without an id is skipped, so no delete is issued.
			if (contentInfo != null && contentInfo.getEntityId() != null) {
				ContentDAOFactory.getPracticeStatisticsDao().deleteById(contentInfo.getEntityId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDataSetChanged() {
	}

	@Override
	public String getPath(ContentInfoEntity contInfo) {
		return contInfo.getContentType().getUrl();
	}

	@Override
	public void storeJsonResponse(ContentInfoEntity contInfo, JsonObject jsonBody) {
	}

	@Override
	public String getBodyAsJSON(ContentInfoEntity contInfo) {
		PracticeStatisticsEntity bodyInfo = getBody(contInfo);
		// When getBody returns null, Gson writes the literal "null" as the body.
		return gson.toJson(bodyInfo, PracticeStatisticsEntity.class);
	}

	@Override
	protected Cursor getLocalData() {
		return ContentDAOFactory.getPracticeStatisticsDao().getPracticeStatisticsCursor();
	}

	@Override
	protected BaseDaoImpl getDAO() {
		return ContentDAOFactory.getPracticeStatisticsDao();
	}

	@Override
	protected void hookContentEntitiesProcessing(ContentInfoEntity e) {
		try {
			getDAO().deleteById(e.getEntityId());
		} catch (SQLException ex) {
			// Wrapping the failure lets it reach the caller unchecked, unlike deleteLocally, which
			// only prints it.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Gets practice statistics entity from db
	 * 
	 * @param contInfo entity with info about the practice statistics
	 * @return practice statistics entity from db
	 */
	private PracticeStatisticsEntity getBody(ContentInfoEntity contInfo) {
		// Stays null if no row matches the id or if the query fails.
		PracticeStatisticsEntity result = null;
		try {
			result = ContentDAOFactory.getPracticeStatisticsDao().queryForId(
					contInfo.getEntityId());
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "Cannot get content. ", e);
		}
		return result;
	}
}
