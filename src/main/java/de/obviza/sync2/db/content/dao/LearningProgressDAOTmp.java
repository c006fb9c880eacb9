/*
 * Mirrors the learning progress DAO for the temporary progress entity, with the same silent
 * insert-or-update and table clearing, but its create, update and createOrUpdate overrides send no
 * change notification. update and createOrUpdate log SQLException and return 0 or null instead of
 * throwing, while createOrUpdateSilent still wraps it in RuntimeException.
 */
package de.obviza.sync2.db.content.dao;

import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.content.entity.LearningProgressEntityTmp;
import de.obviza.util.Log;

import java.sql.SQLException;

public class LearningProgressDAOTmp extends BaseDaoImpl<LearningProgressEntityTmp, String> implements Dao<LearningProgressEntityTmp, String> {

    public static final Uri MANAGEMENT_URI = Uri.parse("content://de.obviza.content/card_learning_progress_tmp");

    public static final String TAG = "LearningProgressDAOTmp";

    public LearningProgressDAOTmp(ConnectionSource connectionSource, Class<LearningProgressEntityTmp> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public int create(LearningProgressEntityTmp data) throws SQLException {
        // Adds nothing to BaseDaoImpl.create; SQLException propagates to the caller.
        return super.create(data);
    }

    @Override
    public int update(LearningProgressEntityTmp data) {
        // Returns 0 when the update fails, the same value as an update that matched no row, so
        // callers cannot tell the two apart.
        int i = 0;
        try {
            i = super.update(data);
        } catch (SQLException e) {
            Log.e(TAG, "Error: ", e);
        }

        return i;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(LearningProgressEntityTmp data) {
        // A null result means the call failed and was logged.
        Dao.CreateOrUpdateStatus result = null;
        try {
            result = super.createOrUpdate(data);
        } catch (SQLException e) {
            Log.e(TAG, "Error: ", e);
        }

        return result;
    }

    /***
     * Creates or updates the entity without batching
     * and without in memory caching of created entities
     *
     * @param data - <{@link LearningProgressEntityTmp }> to be inserted or updated
     * @return {@link CreateOrUpdateStatus}
     */
    public Dao.CreateOrUpdateStatus createOrUpdateSilent(LearningProgressEntityTmp data) {
        if (data == null) {
            return new CreateOrUpdateStatus(false, false, 0);
        }
        try {
            String id = extractId(data);
            // A null id, or one not yet stored, leads to an insert, otherwise an update; the super
            // methods are called directly.
            if (id != null && idExists(id)) {
                int retVal = super.update(data);
                return new CreateOrUpdateStatus(false, true, retVal);
            } else {
                int retVal = super.create(data);
                return new CreateOrUpdateStatus(true, false, retVal);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the whole temporary table; a failure is only logged.
     */
    public void deleteAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), LearningProgressEntityTmp.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

}
