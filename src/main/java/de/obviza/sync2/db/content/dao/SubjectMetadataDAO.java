package de.obviza.sync2.db.content.dao;

import android.database.Cursor;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.db.content.entity.SubjectMetadataEntity;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for {@link SubjectMetadataEntity}.
 * The Id of this entity in db is a {@code String}.
 *
 */
public class SubjectMetadataDAO extends BaseDaoImpl<SubjectMetadataEntity, String> implements Dao<SubjectMetadataEntity, String> {

    public static final String TAG = "SubjectMetadataDAO";
    /**
     * Base uri for notification.
     */
    public static final Uri MANAGEMENT_URI = Uri.parse("content://de.obviza.content/subject_metadata");


    /**
     * DAO constructor. Should not be called directly, but is needed for framework.
     *
     * @param connectionSource - ConnectionSource
     * @param dataClass        - Class of DAO.
     * @throws SQLException - Database exception (e.g. parsing error).
     */
    public SubjectMetadataDAO(ConnectionSource connectionSource,
                              Class<SubjectMetadataEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Notifies the data provider about a change of the subject metadata.
     */
    public void notifyDataSetChanged() {
        // get Data provider
        DataProvider dataProvider = DataProvider.dataProviderHelper.getDataProvider();

        // notify
        dataProvider.notifyChange(MANAGEMENT_URI, null);
    }


    /**
     * Observers of MANAGEMENT_URI are notified only after the insert succeeds. A thrown
     * SQLException skips the notification.
     */
    @Override
    public int create(SubjectMetadataEntity data) throws SQLException {
        int result = super.create(data);

        notifyDataSetChanged();

        return result;
    }

    /**
     * As with create, the notification follows a successful update only.
     */
    @Override
    public int update(SubjectMetadataEntity data) throws SQLException {
        int result = super.update(data);

        notifyDataSetChanged();

        return result;
    }

    /**
     * Return a list of all entities stored in ContentDB.
     *
     * @return - List contains all entities stored in ContentDB.
     */
    public List<SubjectMetadataEntity> getAllMetadata() {
        List<SubjectMetadataEntity> listOfEntitiesInBase;
        try {
            QueryBuilder<SubjectMetadataEntity, String> queryBuilder = queryBuilder();
            queryBuilder.orderBy("_id", true);
            PreparedQuery<SubjectMetadataEntity> query = queryBuilder.prepare();
            listOfEntitiesInBase = query(query);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
            listOfEntitiesInBase = new ArrayList<>();
        }
        return listOfEntitiesInBase;
    }

    /**
     * Creates or updates the entity without notifying the data provider.
     *
     * @param subjectMetadataEntity Entity that should be created or updated.
     */
    public CreateOrUpdateStatus createOrUpdateSilent(
            SubjectMetadataEntity subjectMetadataEntity
    ) throws SQLException {
        // A null entity is reported as neither created nor updated, with 0 rows changed, rather
        // than throwing.
        if (subjectMetadataEntity == null) {
            return new CreateOrUpdateStatus(false, false, 0);
        }

        String id = extractId(subjectMetadataEntity);

        // An entity without an id is always inserted. The existence check and the write are
        // separate statements, so together they are not atomic.
        if (id == null || !idExists(id)) {
            // create
            int numberOfLinesChanged = super.create(subjectMetadataEntity);
            return new CreateOrUpdateStatus(true, false, numberOfLinesChanged);
        } else {
            // update
            int numberOfLinesChanged = super.update(subjectMetadataEntity);
            return new CreateOrUpdateStatus(false, true, numberOfLinesChanged);
        }
    }

    /**
     * Removes all subject metadata entities from db.
     */
    public void deleteAll() {
        try {
            ConnectionSource subjectMetadataConnectionSource = getConnectionSource();
            // clearTable removes all rows without calling notifyDataSetChanged. Errors are only
            // logged.
            TableUtils.clearTable(subjectMetadataConnectionSource, SubjectMetadataEntity.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

    /**
     * Sets expiration_date to 0 on the metadata row that shares its _id with the subject of the
     * given in-app id, and returns the number of rows changed. If several subjects share the
     * in-app id, the SQLite scalar subquery uses only the first. A null inAppId is bound as the
     * text "null".
     */
    public int updateExpirationDate(String inAppId) {
        String query = "UPDATE subject_metadata SET expiration_date = 0 WHERE _id = (" +
                "SELECT _id FROM subject WHERE in_app_id = ?)";
        try {
            return executeRaw(query, String.valueOf(inAppId));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Cursor getAllSubjectMetadataCursor() {
        Cursor resultCursor = null;
        try {
            GenericRawResults<String[]> versionBaseResult = queryRaw("select * from subject_metadata order by _id asc");
            resultCursor = DaoHelper.getCursor(versionBaseResult);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return resultCursor;
    }

    /**
     * Returns names of subjects whose expiration_date is positive and earlier than now plus
     * SystemDate.FIVE_DAYS_MILLISECONDS, which covers both soon-expiring and already expired
     * subjects. The latest expiration comes first. Rows zeroed by updateExpirationDate are
     * excluded. Returns an empty list on error.
     */
    public List<String> getSubjectsNamesToExpire() {
        List<String> subjectsNames = new ArrayList<>();
        String query =
                "select subject.name from subject " +
                        " inner join subject_metadata on subject._id = subject_metadata._id " +
                        " where subject_metadata.expiration_date IS NOT NULL and subject_metadata.expiration_date > 0" +
                        " and subject_metadata.expiration_date < ? order by subject_metadata.expiration_date desc";
        try {
            String limit =
                    Long.toString(SystemDate.getCurrentDate().getTime() + SystemDate.FIVE_DAYS_MILLISECONDS);
            GenericRawResults<String[]> res = queryRaw(query, limit);

            List<String[]> locations = res.getResults();
            for (String[] location : locations) {
                subjectsNames.add(location[0]);
            }
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException ", e);
        }
        return subjectsNames;
    }

    /**
     * Returns false when no metadata row exists or the lookup fails.
     */
    public boolean isClassroomSubject(String subjectId) {
        boolean result = false;

        SubjectMetadataEntity metadataEntity = getById(subjectId);

        if (metadataEntity != null) {
            result = metadataEntity.isClassroomSubject();
        }

        return result;
    }

    /**
     * Updates last practiced date for Subject with the given date.
     *
     * @param subjectId Id of Subject for which last practiced date should be updated.
     */
    public void updateLastPracticedDate(String subjectId, long practiceDate) {
        // Also stamps modified_on with the current time. The update builder sends no notification,
        // and errors are only printed.
        try {
            UpdateBuilder<SubjectMetadataEntity, String> updateBuilder = updateBuilder();
            updateBuilder.updateColumnValue("last_practiced_date", practiceDate);
            updateBuilder.updateColumnValue("modified_on", SystemDate.getCurrentDate().getTime());
            Where<SubjectMetadataEntity, String> where = updateBuilder.where();
            where.eq("_id", subjectId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the latest last_practiced_date across all subjects, or 0 when the query fails.
     */
    public long lastPracticeDay() {
        long lastPracticeDay = 0;
        try {
            String query = "SELECT max(last_practiced_date) from subject_metadata";
            lastPracticeDay = queryRawValue(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lastPracticeDay;
    }

    /**
     * Get last practiced date for particular subject.
     *
     * @param subjectId SubjectId for which ot get last practiced date.
     * @return Last practiced date in <code>nMilliseconds</code> since 1.1.1970.
     */
    public long getLastPracticedDateByID(String subjectId) {
        // Returns 0 when the subject has no metadata row or the lookup fails.
        SubjectMetadataEntity entity = getById(subjectId);
        if (entity == null) {
            return 0;
        } else {
            return entity.getLastPracticedDate();
        }
    }

    /**
     * Return a entity with specific Id.
     *
     * @param id - subject ID.
     * @return entity with specific Id.
     */
    public SubjectMetadataEntity getById(String id) {
        // Returns null when no row has this id or the query fails. The error is only logged.
        SubjectMetadataEntity subjectMetadataEntity = null;
        try {
            subjectMetadataEntity = queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException: ", e);
        }
        return subjectMetadataEntity;
    }
}
