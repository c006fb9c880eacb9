package de.obviza.sync2.db.content.dao;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.util.DaoHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TestDao extends BaseDaoImpl<TestEntity, String> implements Dao<TestEntity, String> {

    /**
     * DAO constructor. Should not be called directly, but is needed for framework.
     *
     * @param connectionSource - ConnectionSource
     * @param dataClass        - Class of DAO.
     * @throws SQLException - Database exception (e.g. parsing error).
     */
    public TestDao(ConnectionSource connectionSource, Class<TestEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Return tests of the given subject stored in DB.
     *
     * @return tests of the given subject stored in DB.
     */
    public List<TestEntity> getTestsForSubject(String subjectId) {
        // Newest modified_on comes first. On failure it returns an empty list and reports the
        // exception to Crashlytics. A null subjectId is bound as the text "null".
        List<TestEntity> rez = new ArrayList<>();
        String query =
                "SELECT * FROM testCards " +
                "WHERE subjectId = ?" +
                " ORDER BY modified_on " +
                "DESC ";
        try {
            GenericRawResults<TestEntity> listOfEntities = queryRaw(
                    query,
                    getRawRowMapper(),
                    String.valueOf(subjectId));
            rez = listOfEntities.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rez;
    }

    /**
     * Return a entity with specific Id.
     *
     * @param id - test ID.
     * @return entity with specific Id.
     */
    public TestEntity getById(String id) {
        // Errors are swallowed silently, so null means either not found or a failed query.
        TestEntity testEntity = null;
        try {
            testEntity = queryForId(id);
        } catch (SQLException e) {
        }
        return testEntity;
    }

    /**
     * Return cursor over all tests.
     *
     * @return - mapped result-set of the statement. If there are some results they will be
     * in the first result-set.
     */
    public Cursor getAllTestsCursor() {
        // Returns a cursor over all tests ordered by _id, or null on failure.
        try {
            GenericRawResults<String[]> testResultCursor = queryRaw("select * from testCards order by _id asc");
            return DaoHelper.getCursor(testResultCursor);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
