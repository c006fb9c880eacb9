/*
 * Reads and clears the practice_warning table with raw SQL. It offers a cursor over all rows
 * ordered by _id, a DELETE of every row, and a count of warnings modified since the start of the
 * current week. Errors are logged or printed and replaced by null, nothing or 0.
 */
package de.obviza.sync2.db.content.dao;

import android.database.Cursor;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.PracticeWarningEntity;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.util.Log;

import java.sql.SQLException;

public class PracticeWarningDao extends BaseDaoImpl<PracticeWarningEntity, String> {

    public static final String TAG = "PracticeWarningDao";

    /**
     * Mandatory constructor.
     *
     * @param connectionSource A database connection.
     * @param dataClass        Entity class we are going to persist.
     * @throws SQLException if it is something wrong with database.
     */
    public PracticeWarningDao(
            ConnectionSource connectionSource,
            Class<PracticeWarningEntity> dataClass
    ) throws SQLException {
        super(connectionSource, dataClass);
    }

    public Cursor getPracticeWarningCursor() {
        Cursor resultCursor = null;
        try {
            String query = "SELECT * FROM practice_warning ORDER BY _id ASC";
            GenericRawResults<String[]> versionBaseResult = queryRaw(query);
            // Returns null if the query fails, so callers must check before use.
            resultCursor = DaoHelper.getCursor(versionBaseResult);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return resultCursor;
    }

    /**
     * Delete all warnings from db.
     */
    public void deleteAll() {
        try {
            String query = "DELETE FROM practice_warning";
            // Errors are only printed, so a failed clear is silent.
            updateRaw(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getWarningCount() {
        int result = 0;
        try {

            /* Count warnings since Monday of the current week */
            String query =
                    " SELECT count (*) FROM practice_warning " +
                            "WHERE datetime(modified_on / 1000, 'unixepoch') >= " +
                            "DATE('now', 'weekday 0', '-6 days'); ";

            Cursor resultCursor = DaoHelper.getCursor(queryRaw(query));

            // The query yields a single count column, read as an int; the cursor is closed right
            // after, and on failure 0 is returned.
            result = resultCursor.getInt(0);
            resultCursor.close();
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }

        return result;
    }
}
