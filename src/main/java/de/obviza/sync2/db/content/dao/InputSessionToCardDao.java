/*
 * Accesses rows that link input sessions to cards, keyed by a String id.
 */
package de.obviza.sync2.db.content.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.InputSessionToCardEntity;

import java.sql.SQLException;

public class InputSessionToCardDao extends BaseDaoImpl<InputSessionToCardEntity, String> implements Dao<InputSessionToCardEntity, String> {

    public InputSessionToCardDao(ConnectionSource connectionSource, Class<InputSessionToCardEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns the first link row whose card_id matches, or null if none does; SQLException
     * propagates to the caller.
     */
    public InputSessionToCardEntity getByCardIdId(String cardId) throws SQLException {
        return queryBuilder().where().eq("card_id", cardId).queryForFirst();
    }
}
