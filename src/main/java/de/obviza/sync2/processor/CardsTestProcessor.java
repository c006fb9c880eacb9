/*
 * Keeps card tests in step with the server. A test is held as a test row plus link rows that pair
 * the test with each card id and card owner. Outgoing bodies are rebuilt from the test row and its
 * links. An incoming response replaces all links of the test and then creates or updates the test
 * row. Deleting removes the test row and its links, and notifyDataSetChanged does nothing.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardsTestDao;
import de.obviza.sync2.db.content.entity.CardsTestEntity;
import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.test.CardsTest;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CardsTestProcessor extends ContentInfoProcessor {
	/**
	 * singleton instance
	 */
	private static CardsTestProcessor sInstance = null;
	
	private CardsTestProcessor(){}
	
	/**
	 * @return singleton instance
	 */
	public synchronized static CardsTestProcessor getInstance(){
        if (sInstance == null) {
            sInstance = new CardsTestProcessor();
        }		
        return sInstance;
	}

	@Override
	public void deleteLocally(ContentInfoEntity task) {
		// Tasks with no entity id are ignored. An SQLException on the test delete skips the link
		// delete.
		try {
			if (task != null && task.getEntityId() != null) {
				ContentDAOFactory.getTestDao().deleteById(task.getEntityId());
				ContentDAOFactory.getCardsTestDao().deleteAllCardsForTest(task.getEntityId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPath(ContentInfoEntity contentInfoEntity) {
		// The entity id fills the {testId} placeholder.
		return contentInfoEntity.getContentType().getUrl()
				.replace("{testId}", contentInfoEntity.getEntityId());
	}

	@Override
	public String getBodyAsJSON(ContentInfoEntity contentInfoEntity) {
		return gson.toJson(getBody(contentInfoEntity), CardsTest.class);
	}

	@Override
	public void storeJsonResponse(ContentInfoEntity contentInfoEntity, JsonObject value) {
		CardsTest test = gson.fromJson(value, CardsTest.class);
		try {
			final CardsTestDao cardsTestDao = ContentDAOFactory.getCardsTestDao();
			// Old links are removed first, so cards no longer in the response disappear locally.
			cardsTestDao.deleteAllCardsForTest(contentInfoEntity.getEntityId());
			for (IdToOwner idToOwner : test.getCardIds()) {
				// A link id joins the card id and the test id, e.g. card "c1" in test "t9" gives
				// "c1t9", so syncing the same pair again updates the row.
				cardsTestDao.createOrUpdate(new CardsTestEntity(idToOwner.getId() + contentInfoEntity.getEntityId(), contentInfoEntity.getEntityId(), idToOwner.getId(),
						idToOwner.getOwnerId()));
			}

			TestEntity testEntity = new TestEntity(contentInfoEntity.getEntityId(), contentInfoEntity.getOwnerId(), test);
			// The test row is written after its links. An SQLException while writing links skips
			// it.
			ContentDAOFactory.getTestDao().createOrUpdate(testEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Cursor getLocalData() {
		return ContentDAOFactory.getTestDao().getAllTestsCursor();
	}

	@Override
	protected BaseDaoImpl getDAO() {
		return ContentDAOFactory.getTestDao();
	}

	@Override
	public void notifyDataSetChanged() {
	}

	private CardsTest getBody(ContentInfoEntity contentInfoEntity) {
		CardsTest cardsTest = null;
		try {
			// With no test row, the body stays null.
			TestEntity testEntity = ContentDAOFactory.getTestDao().queryForId(contentInfoEntity.getEntityId());
			if (testEntity != null) {
				List<CardsTestEntity> cardsTestEntities = ContentDAOFactory.getCardsTestDao().getCardListById(contentInfoEntity.getEntityId());
				List<IdToOwner> cardIds = new ArrayList<>();
				// Each link row becomes one id/owner pair in the outgoing test.
				for (CardsTestEntity cardsTestEntity : cardsTestEntities) {
					cardIds.add(new IdToOwner(cardsTestEntity.getCardId(), cardsTestEntity.getCardOwnerId()));
				}
				cardsTest = testEntity.getCardTest(cardIds);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Cannot get content. ", e);
		}
		return cardsTest;
	}
}
