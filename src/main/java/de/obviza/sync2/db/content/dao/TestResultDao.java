package de.obviza.sync2.db.content.dao;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.TestResultEntity;
import de.obviza.sync2.util.DaoHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TestResultDao extends BaseDaoImpl<TestResultEntity, String> implements Dao<TestResultEntity, String> {

    /**
     * DAO constructor. Should not be called directly, but is needed for framework.
     *
     * @param connectionSource - ConnectionSource
     * @param dataClass        - Class of DAO.
     * @throws SQLException - Database exception (e.g. parsing error).
     */
    public TestResultDao(ConnectionSource connectionSource, Class<TestResultEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Deletes all results of the given test.
     *
     * @param testId   - only delete results of this test
     */
    public void deleteTestResult(String testId) {
        // Removes every result of the test, and errors are only printed. A null testId is bound as
        // the text "null", so it deletes only rows holding that literal.
        String query =
                " DELETE FROM testResult " +
                        "WHERE testId=?" +
                        ";";
        try {
            executeRaw(query, String.valueOf(testId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Return tests results stored in db for particular test.
     *
     * @return tests results stored in db for particular test.
     */
    public List<TestResultEntity> getResultsForTest(String testId) {
        // Newest testDate comes first. On failure it returns an empty list and sends a Crashlytics
        // report.
        List<TestResultEntity> rez = new ArrayList<>();

        String query =
                "SELECT * FROM testResult " +
                        "WHERE testId=? " +
                        " ORDER BY testDate " +
                        "DESC ";
        try {
            GenericRawResults<TestResultEntity> listOfEntities = queryRaw(
                    query,
                    getRawRowMapper(),
                    String.valueOf(testId));
            rez = listOfEntities.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rez;
    }


    /**
     * Returns the newest result by testDate, or null if the test has none. Despite the throws
     * clause, query errors are caught here and also yield null, so callers cannot tell the two
     * cases apart.
     */
    public TestResultEntity getLatestTestResult(String testID) throws SQLException {
        TestResultEntity result = null;

        try {
            QueryBuilder<TestResultEntity, String> builder = queryBuilder();

            builder.orderBy("testDate", false);

            Where<TestResultEntity, String> where = builder.where();
            where.eq("testId", testID);

            result = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Return cursor over all test results.
     *
     * @return - mapped result-set of the statement. If there are some results they will be
     * in the first result-set.
     */
    public Cursor getAllTestsResultCursor() {
        // Returns null on failure.
        try {
            GenericRawResults<String[]> testResultCursor = queryRaw("select * from testResult order by _id asc");
            return DaoHelper.getCursor(testResultCursor);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
