package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.PracticeWarningEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.LeaderBoardWarning;
import de.obviza.util.Log;

import java.sql.SQLException;

/**
 * Processor for practice warnings
 *
 */
public class PracticeWarningProcessor extends ContentInfoProcessor {

	private static PracticeWarningProcessor INSTANCE = null;

	/**
	 * Created lazily on first call. Synchronized so that concurrent first calls share one
	 * instance.
	 */
	public static synchronized PracticeWarningProcessor getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PracticeWarningProcessor();
		}
		return INSTANCE;
	}

	@Override
	public void notifyDataSetChanged() {
	}

	/**
	 * Deletes entity in local db
	 * 
	 * @param entity
	 *            warning entity which should be deleted
	 */
	@Override
	public void deleteLocally(final ContentInfoEntity entity) {
		Log.d(TAG, "delete warning locally " + entity.getEntityId());
		try {
			if (entity != null && entity.getEntityId() != null) {
				ContentDAOFactory.getPracticeWarningDao().deleteById(entity.getEntityId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets json of warning entity
	 * 
	 * @param contInfo entity with info about warning
	 * @return json of warning entity
	 */
	@Override
	public String getBodyAsJSON(ContentInfoEntity contInfo) {
		LeaderBoardWarning bodyInfo = getBody(contInfo);
		return gson.toJson(bodyInfo, LeaderBoardWarning.class);
	}

	/**
	 * Builds push path
	 */
	@Override
	public String getPath(ContentInfoEntity contInfo) {
		// Every "{warningId}" placeholder in the content type's URL is replaced by the entity id,
		// so the push goes to that one warning.
		return contInfo.getContentType().getUrl()
				.replace("{warningId}", contInfo.getEntityId());
	}

	/**
	 * Parses and saves entity in local db
	 */
	@Override
	public void storeJsonResponse(ContentInfoEntity contInfo, JsonObject jsonBody) {
		// If gson yields null, store writes nothing.
		LeaderBoardWarning object = gson.fromJson(jsonBody, LeaderBoardWarning.class);
		store(contInfo.getEntityId(), contInfo.getOwnerId(), object);
	}

	/**
	 * Saves entity in local db
	 */
	private void store(String entityId, String ownerId, LeaderBoardWarning object) {
		if (object != null) {
			try {
				PracticeWarningEntity lwe = new PracticeWarningEntity(entityId, object);
				// createOrUpdate replaces an existing row with the same id. A repeated response
				// for the same warning therefore does not add a second row.
				ContentDAOFactory.getPracticeWarningDao().createOrUpdate(lwe);
			} catch (SQLException e) {
				// Storage errors are only logged. The caller is not told and the response counts
				// as handled.
				Log.e(TAG, "Error: ", e);
			}
		}
	}

	/**
	 * Gets entity from db
	 * 
	 * @param contInfo
	 *            entity from db which represents info about content
	 * @return leaderboard warning which is from db
	 */
	private LeaderBoardWarning getBody(ContentInfoEntity contInfo) {
		// Stays null when there is no row or the query fails, and getBodyAsJSON then sends the
		// JSON literal null.
		LeaderBoardWarning leaderboardWarning = null;
		try {
			PracticeWarningEntity warningEntity = ContentDAOFactory.getPracticeWarningDao()
					.queryForId(contInfo.getEntityId());
			if (warningEntity != null) {
				leaderboardWarning = warningEntity.getLeaderboardWarning();
			}
		} catch (SQLException e) {
			Log.e(TAG, "Cannot get content. ", e);
		}
		return leaderboardWarning;
	}

	@Override
	protected Cursor getLocalData() {
		return ContentDAOFactory.getPracticeWarningDao()
				.getPracticeWarningCursor();
	}

	@Override
	protected BaseDaoImpl getDAO() {
		return ContentDAOFactory.getPracticeWarningDao();
	}
}
