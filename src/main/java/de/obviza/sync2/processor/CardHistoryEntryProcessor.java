/*
 * Syncs card history entries between the sync journal and the card history DAO, keyed by card
 * content id. Uploads serialise the stored entry, and the path is the content type's URL with the
 * card content id filled in. Downloaded entries are stored only when the referenced card exists
 * locally. The DAO is looked up from ContentDAOFactory on every use rather than kept in a field.
 */
package de.obviza.sync2.processor;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardHistoryEntryDAO;
import de.obviza.sync2.db.content.entity.CardHistoryEntryEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.CardHistoryEntry;

import java.sql.SQLException;

public class CardHistoryEntryProcessor extends ContentInfoProcessor {

  private static CardHistoryEntryProcessor instance;

  private CardHistoryEntryProcessor() {
  }

  /**
   * Lazily created on the first call; unlike the other processors this method is not synchronized.
   */
  public static CardHistoryEntryProcessor getInstance() {
    if (instance == null) {
      instance = new CardHistoryEntryProcessor();
    }
    return instance;
  }

  @Override
  public void deleteLocally(ContentInfoEntity contentInfoEntity) {
    // A null entry or empty entity id is skipped. SQL errors are printed, not rethrown.
    if (contentInfoEntity != null && !TextUtils.isEmpty(contentInfoEntity.getEntityId())) {
      try {
        dao().deleteById(contentInfoEntity.getEntityId());
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public String getPath(ContentInfoEntity entity) {
    // The entity id replaces the {cardContentId} placeholder in the content type's URL template.
    return entity.getContentType().getUrl().replace("{cardContentId}", entity.getEntityId());
  }

  @Override
  public String getBodyAsJSON(ContentInfoEntity entity) {
    // When no row exists, getBody returns null and Gson serialises it as the text "null".
    CardHistoryEntry cardHistoryEntry = getBody(entity);
    return gson.toJson(cardHistoryEntry, CardHistoryEntry.class);
  }

  @Override
  public void storeJsonResponse(ContentInfoEntity contentInfoEntity, JsonObject jsonObject) {
    CardHistoryEntry cardHistoryEntry = gson.fromJson(jsonObject, CardHistoryEntry.class);
    // The entry of a card this app doesn't hold (deleted in another app) is passed over.
    if (cardHistoryEntry != null && ContentDAOFactory.getCardDAO().queryIdToOwner(
        cardHistoryEntry.getCardIdToOwner().getId(), cardHistoryEntry.getCardIdToOwner().getOwnerId()) != null) {
      CardHistoryEntryEntity cardHistoryEntryEntity = CardHistoryEntryEntity.from(cardHistoryEntry);
      // createOrUpdate replaces any stored entry with the same id.
      dao().createOrUpdate(cardHistoryEntryEntity);
    }
  }

  @Override
  public void notifyDataSetChanged() {
    // intentionally empty
  }

  @Override
  protected Cursor getLocalData() {
    // A cursor over every stored history entry.
    return dao().getAllCursor();
  }

  @Override
  protected BaseDaoImpl getDAO() {
    return dao();
  }

  @Override
  protected void hookContentEntitiesProcessing(ContentInfoEntity contentInfoEntity) {
    try {
      // Deletes the local entry by entity id. SQL errors are rethrown unchecked, whereas
      // deleteLocally only prints them.
      dao().deleteById(contentInfoEntity.getEntityId());
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Fetched from the factory on each call, so a DAO destroyed and recreated by the factory is
   * picked up.
   */
  private static CardHistoryEntryDAO dao() {
    return ContentDAOFactory.getCardHistoryEntryDAO();
  }

  private CardHistoryEntry getBody(ContentInfoEntity entity) {
    try {
      CardHistoryEntryEntity entryEntity = dao().queryForId(entity.getEntityId());
      // A missing row yields null rather than an exception.
      return entryEntity != null ? entryEntity.getCardHistoryEntry() : null;

    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }
}
