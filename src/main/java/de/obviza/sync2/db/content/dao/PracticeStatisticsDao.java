/*
 * Gives access to the practiceStatistics table through ORMLite. It offers a raw read of all rows,
 * ordered by _id and exposed as an Android Cursor, and a createOrUpdate that turns database errors
 * into unchecked exceptions.
 */
package de.obviza.sync2.db.content.dao;

import android.database.Cursor;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.PracticeStatisticsEntity;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.util.Log;

import java.sql.SQLException;

public class PracticeStatisticsDao extends BaseDaoImpl<PracticeStatisticsEntity, String> {

    private static final String TAG = "PracticeStatisticsDao";
    /**
     * DAO constructor. Should not be called directly, but is needed for framework.
     *
     * @param connectionSource - ConnectionSource
     * @param dataClass        - Class of DAO.
     * @throws SQLException - Database exception (e.g. parsing error).
     */
    public PracticeStatisticsDao(ConnectionSource connectionSource,
                                 Class<PracticeStatisticsEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public Cursor getPracticeStatisticsCursor() {
        Cursor resultCursor = null;
        try {
            // All columns come back as string arrays, and DaoHelper.getCursor wraps them; on
            // SQLException the error is logged and null is returned, so callers must check for
            // null.
            GenericRawResults<String[]> versionBaseResult = queryRaw("select * from practiceStatistics order by _id asc");
            resultCursor = DaoHelper.getCursor(versionBaseResult);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return resultCursor;
    }

    /**
     * The override drops the checked throws clause, so callers need no try block; a failure
     * arrives as a RuntimeException that wraps the SQLException.
     */
    @Override
    public CreateOrUpdateStatus createOrUpdate(PracticeStatisticsEntity practiceStatistics)  {
        try {
            return super.createOrUpdate(practiceStatistics);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
