/*
 * Keeps card test results in step with the server. Each result is stored whole as one row keyed by
 * the result id. Outgoing bodies are read back from that row, incoming responses are written with
 * createOrUpdate, and deleting removes the row.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.TestResultEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.test.CardsTestResult;
import de.obviza.util.Log;

import java.sql.SQLException;

public class CardsTestResultProcessor extends ContentInfoProcessor {
	/**
	 * singleton instance
	 */
	private static CardsTestResultProcessor sInstance = null;
	
	private CardsTestResultProcessor(){}
	
	/**
	 * @return singleton instance
	 */
	public synchronized static CardsTestResultProcessor getInstance(){
        if (sInstance == null) {
            sInstance = new CardsTestResultProcessor();
        }		
        return sInstance;
	}

	@Override
	public void deleteLocally(ContentInfoEntity task) {
		try {
			if (task != null && task.getEntityId() != null) {
				// Tasks with no entity id are ignored.
				ContentDAOFactory.getTestResultDao().deleteById(task.getEntityId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPath(ContentInfoEntity contentInfoEntity) {
		// The entity id fills the {resultId} placeholder.
		return contentInfoEntity.getContentType().getUrl()
				.replace("{resultId}", contentInfoEntity.getEntityId());
	}

	@Override
	public String getBodyAsJSON(ContentInfoEntity contentInfoEntity) {
		// A missing result row makes getBody return null, and that null is passed to gson.
		return gson.toJson(getBody(contentInfoEntity), CardsTestResult.class);
	}

	@Override
	public void storeJsonResponse(ContentInfoEntity contentInfoEntity, JsonObject value) {
		CardsTestResult testResult = gson.fromJson(value, CardsTestResult.class);
		store(contentInfoEntity.getEntityId(), contentInfoEntity.getOwnerId(), testResult);
	}

	@Override
	protected Cursor getLocalData() {
		return ContentDAOFactory.getTestResultDao().getAllTestsResultCursor();
	}

	@Override
	protected BaseDaoImpl getDAO() {
		return ContentDAOFactory.getTestResultDao();
	}

	@Override
	public void notifyDataSetChanged() {
	}
	private CardsTestResult getBody(ContentInfoEntity contentInfoEntity) {
		CardsTestResult cardsTestResult = null;
		try {
			// SQL errors are logged and leave the result null.
			TestResultEntity resultEntity = ContentDAOFactory.getTestResultDao().queryForId(contentInfoEntity.getEntityId());
			if (resultEntity != null) {
				cardsTestResult = resultEntity.getCardsTestResult();
			}
		} catch (SQLException e) {
			Log.e(TAG, "Cannot get content. ", e);
		}
		return cardsTestResult;
	}
	private void store(String resultId, String ownerId, CardsTestResult testResult) {
		// Null results, such as a response that gson could not map, are not stored.
		if (testResult != null) {
			try {
				TestResultEntity testResultEntity = new TestResultEntity(resultId, ownerId, testResult);
				// createOrUpdate replaces any existing row with the same result id.
				ContentDAOFactory.getTestResultDao().createOrUpdate(testResultEntity);
			} catch (SQLException e) {
				Log.e(TAG, "Error: ", e);
			}
		}
	}
}
