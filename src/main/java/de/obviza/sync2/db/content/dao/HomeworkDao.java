/*
 * Stores homework rows keyed by a String id and offers a lookup by card id, a raw update that
 * marks a card's homework done, and a cursor over the whole table. createOrUpdateSilent decides
 * between insert and update itself by checking whether the entity's id already exists.
 */
package de.obviza.sync2.db.content.dao;

import android.database.Cursor;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.HomeworkEntity;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.util.Log;

import java.sql.SQLException;

public class HomeworkDao extends BaseDaoImpl<HomeworkEntity, String> implements Dao<HomeworkEntity, String> {

    public static final String TAG = "HomeworkDao";

    public HomeworkDao(ConnectionSource connectionSource, Class<HomeworkEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /***
     * Creates or updates the entity without batching
     * and without in memory caching of created entities
     */
    public Dao.CreateOrUpdateStatus createOrUpdateSilent(HomeworkEntity data) throws SQLException {
        // A null entity writes nothing and reports neither created nor updated, with zero rows.
        if (data == null) {
            return new CreateOrUpdateStatus(false, false, 0);
        }
        String id = extractId(data);
        // A null id, or an id not yet in the table, leads to an insert; only an existing id leads
        // to an update. super.update and super.create are called directly, and SQLException from
        // them or from idExists propagates to the caller.
        if (id != null && idExists(id)) {
            int retVal = super.update(data);
            return new CreateOrUpdateStatus(false, true, retVal);
        } else {
            int retVal = super.create(data);
            return new CreateOrUpdateStatus(true, false, retVal);
        }
    }


    /**
     * Returns the first row with the given card_id, or null when none matches or the query fails,
     * in which case the stack trace is printed.
     */
    public HomeworkEntity getHomeworkByCardId(String cardId) {
        HomeworkEntity result = null;
        try {
            QueryBuilder<HomeworkEntity, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("card_id", cardId);
            result = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sets memorize to 0 and done to 1. The card id is bound as a parameter. Errors are logged or
     * ignored and are not rethrown.
     */
    public void setHomeworkDone(String cardId) {
        StringBuilder sb = new StringBuilder("UPDATE homework SET ");
        sb.append(" memorize=" + "0, ");
        sb.append("done=" + "1");
        sb.append(" WHERE card_id=?");
        sb.append(";");

        try {
            // String.valueOf turns a null cardId into the text null, which is then bound as the
            // parameter.
            updateRaw(sb.toString(), String.valueOf(cardId));
        } catch (SQLException e) {
            Log.e(TAG, "error updating mobile status" + e);
        } catch (IllegalStateException e) {
            // ignored
        }

    }

    /**
     * Reads every homework column for all rows ordered by _id and wraps the raw string results as
     * a Cursor via DaoHelper; it returns null on SQLException.
     */
    public Cursor getHomeworkCursor() {
        String query = "select * from homework order by _id asc";
        try {
            GenericRawResults<String[]> rawResults = queryRaw(query);
            return DaoHelper.getCursor(rawResults);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return null;
    }
}
