/*
 * Provides the same journal operations as ContentInfoDAO for ContentInfoEntityTmp rows, still
 * using ContentInfoEntity.State values. The builder-based methods work on this DAO's own entity
 * table. The raw SQL methods read the content_info table named in their strings and map results
 * with this DAO's row mapper. A row counts as workable when it is PENDING or FAIL, or IN_PROGRESS
 * and older than 120000 ms. The raw-query methods throw SQLException; the rest log or print it and
 * return.
 */
package de.obviza.sync2.db.journal.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntityTmp;
import de.obviza.sync2.dto.ContentType;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContentInfoDAOTmp extends BaseDaoImpl<ContentInfoEntityTmp, String> implements Dao<ContentInfoEntityTmp, String> {

    public static final String TAG = "ContentInfoDAOTmp";

    /**
     * Row cap applied through LIMIT 0, 100: no rows skipped, at most 100 returned.
     */
    private static final long MAX_ROWS = 100;

    public ContentInfoDAOTmp(
            ConnectionSource connectionSource, Class<ContentInfoEntityTmp> contentInfoClass) throws SQLException {
        super(connectionSource, contentInfoClass);
    }

    /**
     * Items with a null id are logged and skipped; the others are updated together in one
     * statement.
     */
    public void updateState(List<ContentInfoEntityTmp> itemList, ContentInfoEntity.State state) {

        List<String> itemListIds = new ArrayList<String>();
        for (ContentInfoEntityTmp item : itemList) {
            if (item.getId() != null) {
                itemListIds.add(item.getId());
            } else {
                Log.e(TAG, "Cannot add item for updating the state. Id is null.");
            }
        }

        updateStateForIds(itemListIds, state);
    }

    /**
     * Sets the state on all rows whose _id appears in idList; a failure is only printed and not
     * rethrown.
     */
    public void updateStateForIds(List<String> idList, ContentInfoEntity.State state) {
        UpdateBuilder<ContentInfoEntityTmp, String> updateBuilder = this.updateBuilder();
        try {
            updateBuilder.updateColumnValue("state", state)
                    .where().in("_id", idList);
            updateBuilder.update();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteByIdListAndState(List<String> idList, ContentInfoEntity.State state) {
        try {
            DeleteBuilder<ContentInfoEntityTmp, String> deleteBuilder = this.deleteBuilder();
            // A row is deleted only when its id is listed and its state still equals the given
            // state.
            deleteBuilder.where().in("_id", idList).and().eq("state", state);
            this.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), ContentInfoEntityTmp.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

    /**
     * Returns every IN_PROGRESS row to PENDING at once, ignoring the 120000 ms age rule the
     * queries use.
     */
    public void cancelInProgressTasks() {
        try {
            UpdateBuilder<ContentInfoEntityTmp, String> updateBuilder = updateBuilder();
            updateBuilder.where().eq("state", ContentInfoEntity.State.IN_PROGRESS);
            updateBuilder.updateColumnValue("state", ContentInfoEntity.State.PENDING);
            update(updateBuilder.prepare());
        } catch (SQLException jException) {
            Log.d(TAG, "Error: " + jException.getMessage());
        }
    }

    /**
     * The state is also set on the caller's object, and createOrUpdate inserts the row if its id
     * is new.
     */
    public void markAsFailed(ContentInfoEntityTmp tempResource) {
        try {
            tempResource.setState(ContentInfoEntity.State.FAIL);
            createOrUpdate(tempResource);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cutoff is strftime('%s','now') * 1000 - 120000 in milliseconds. For example, at
     * 2,000,000 s the cutoff is 1,999,880,000 ms, so an IN_PROGRESS row created at 1,999,870,000
     * qualifies again.
     */
    public List<ContentInfoEntityTmp> getTasksForContentTypeAndSyncType(ContentType contentType, ContentInfoEntity.Type type) throws SQLException {
        String queryString =
            "SELECT * FROM content_info WHERE content_type = '[content_type]' AND type = '[type]' AND " +
            " (state IN ('PENDING','FAIL') OR (state = 'IN_PROGRESS' AND created_on < strftime('%s', 'now') * 1000 - 120000))" +
            " LIMIT 0, " + MAX_ROWS;

        // Each placeholder is filled from the argument's toString before the query runs.
        queryString = queryString.replace("[content_type]", contentType.toString()).replace("[type]", type.toString());

        return this.queryRaw(queryString, this.getRawRowMapper()).getResults();
    }

    /**
     * Gives null for a missing id as well as after a logged SQLException.
     */
    public ContentInfoEntityTmp getById(String id) {

        try {
            return queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException: ", e);
        }
        return null;
    }

    /**
     * Counts rows of one type over all content types with the same state and age test, without a
     * row cap.
     */
    public long getCount(ContentInfoEntity.Type type) throws SQLException {
        String query = "SELECT count(*) FROM content_info WHERE type = '[type]' AND " +
            " (state IN ('PENDING','FAIL') OR (state = 'IN_PROGRESS' AND created_on < strftime('%s', 'now') * 1000 - 120000));";

        query = query.replace("[type]", type.toString());

        return queryRawValue(query);
    }

    /**
     * Fills both placeholders, then reads the single count value as a long.
     */
    public long getCount(ContentInfoEntity.Type type, ContentType contentType) throws SQLException {
        String query = "SELECT count(*) FROM content_info WHERE content_type = '[content_type]' AND type = '[type]' AND " +
            " (state IN ('PENDING','FAIL') OR (state = 'IN_PROGRESS' AND created_on < strftime('%s', 'now') * 1000 - 120000));";

        query = query.replace("[type]", type.toString());
        query = query.replace("[content_type]", contentType.toString());

        return queryRawValue(query);
    }

    /**
     * Counts workable rows of the type whose content type is anything but contentType.
     */
    public long getCountWithExclude(ContentInfoEntity.Type type, ContentType contentType) throws SQLException {
        String query = "SELECT count(*) FROM content_info WHERE content_type != '[content_type]' AND type = '[type]' AND " +
            " (state IN ('PENDING','FAIL') OR (state = 'IN_PROGRESS' AND created_on < strftime('%s', 'now') * 1000 - 120000));";

        query = query.replace("[type]", type.toString());
        query = query.replace("[content_type]", contentType.toString());

        return queryRawValue(query);
    }

}
