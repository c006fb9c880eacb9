/*
 * Reads and saves card_history entries, either as a raw Cursor over all rows or as single entities
 * matched by card_id. Its lookup and save rethrow SQL errors unchecked, while the cursor reader
 * returns null on failure.
 */
package de.obviza.sync2.db.content.dao;

import android.database.Cursor;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.CardHistoryEntryEntity;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.util.Log;

import java.sql.SQLException;

public class CardHistoryEntryDAO extends BaseDaoImpl<CardHistoryEntryEntity, String> implements Dao<CardHistoryEntryEntity, String> {
    public CardHistoryEntryDAO(ConnectionSource connectionSource, Class<CardHistoryEntryEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Reads every row as strings in _id order and wraps them in a Cursor through DaoHelper;
     * returns null when the query fails.
     */
    public Cursor getAllCursor(){
        try {
            GenericRawResults<String[]> results = queryRaw("select * from card_history order by _id asc");
            return DaoHelper.getCursor(results);
        } catch (SQLException e) {
            Log.e("CardHistoryEntryDAO", "java.sql.SQLException ", e);
        }
        return null;
    }

    /**
     * Matches the card_id column, not the primary key, and returns the first matching row, or null
     * when none matches.
     */
    public CardHistoryEntryEntity getById(String cardId) {
        String query = "SELECT * FROM card_history WHERE card_id = ?";
        try {
            GenericRawResults<CardHistoryEntryEntity> rawResults = queryRaw(query, getRawRowMapper(), cardId);
            return rawResults.getFirstResult();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rethrows SQL errors unchecked rather than returning null as the activation DAOs do.
     */
    @Override
    public CreateOrUpdateStatus createOrUpdate(CardHistoryEntryEntity data) {
        try {
            return super.createOrUpdate(data);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
