/*
 * Reads and changes content_info journal rows through ORMLite, each keyed by a String id in the
 * _id column and carrying a state, type, content type and creation time. The update methods move
 * rows between PENDING, IN_PROGRESS and FAIL. The fetch and count queries treat a row as workable
 * when it is PENDING or FAIL, or when it is IN_PROGRESS and was created more than 120000 ms ago.
 * Most methods log or print an SQLException and return normally; the raw-query methods throw it.
 */
package de.obviza.sync2.db.journal.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.ContentType;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContentInfoDAO extends BaseDaoImpl<ContentInfoEntity, String> implements Dao<ContentInfoEntity, String> {

    public static final String TAG = "ContentInfoDAO";

    /**
     * Row cap for getTasksForContentTypeAndSyncType: LIMIT 0, 100 skips no rows and returns at
     * most 100.
     */
    private static final long MAX_ROWS = 100;

    public ContentInfoDAO(
            ConnectionSource connectionSource, Class<ContentInfoEntity> contentInfoClass) throws SQLException {
        super(connectionSource, contentInfoClass);
    }

    /**
     * Rows for items without an id are logged and left unchanged; the remaining ids are updated in
     * one statement.
     */
    public void updateState(List<ContentInfoEntity> itemList, ContentInfoEntity.State state) {

        List<String> itemListIds = new ArrayList<String>();
        for (ContentInfoEntity item : itemList) {
            if (item.getId() != null) {
                itemListIds.add(item.getId());
            } else {
                Log.e(TAG, "Cannot add item for updating the state. Id is null.");
            }
        }

        updateStateForIds(itemListIds, state);
    }

    /**
     * One UPDATE covers every id in idList; a failure is only printed, so the caller cannot tell
     * whether any rows changed.
     */
    public void updateStateForIds(List<String> idList, ContentInfoEntity.State state) {
        UpdateBuilder<ContentInfoEntity, String> updateBuilder = this.updateBuilder();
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
            DeleteBuilder<ContentInfoEntity, String> deleteBuilder = this.deleteBuilder();
            // Both conditions must match, so a listed row whose state has changed meanwhile is
            // kept.
            deleteBuilder.where().in("_id", idList).and().eq("state", state);
            this.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            TableUtils.clearTable(getConnectionSource(), ContentInfoEntity.class);
        } catch (SQLException e) {
            Log.e(TAG, "Cannot clear table.", e);
        }
    }

    /**
     * Resets every IN_PROGRESS row to PENDING whatever its age, unlike the 120000 ms check used by
     * the queries.
     */
    public void cancelInProgressTasks() {
        try {
            UpdateBuilder<ContentInfoEntity, String> updateBuilder = updateBuilder();
            updateBuilder.where().eq("state", ContentInfoEntity.State.IN_PROGRESS);
            updateBuilder.updateColumnValue("state", ContentInfoEntity.State.PENDING);
            update(updateBuilder.prepare());
        } catch (SQLException jException) {
            Log.d(TAG, "Error: " + jException.getMessage());
        }
    }

    /**
     * Changes the caller's entity as well, and createOrUpdate inserts it when no row has its id
     * yet.
     */
    public void markAsFailed(ContentInfoEntity tempResource) {
        try {
            tempResource.setState(ContentInfoEntity.State.FAIL);
            createOrUpdate(tempResource);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * created_on is compared in epoch milliseconds: strftime('%s','now') gives seconds, times
     * 1000, minus 120000. With now at 1,000,000,000 s the cutoff is 999,999,880,000 ms, so an
     * IN_PROGRESS row created at 999,999,870,000 is returned again.
     */
    public List<ContentInfoEntity> getTasksForContentTypeAndSyncType(ContentType contentType, ContentInfoEntity.Type type) throws SQLException {
        String queryString =
            "SELECT * FROM content_info WHERE content_type = '[content_type]' AND type = '[type]' AND " +
            " (state IN ('PENDING','FAIL') OR (state = 'IN_PROGRESS' AND created_on < strftime('%s', 'now') * 1000 - 120000))" +
            " LIMIT 0, " + MAX_ROWS;

        // The placeholders are replaced with each argument's toString, and the raw row mapper
        // turns each result row into an entity.
        queryString = queryString.replace("[content_type]", contentType.toString()).replace("[type]", type.toString());

        return this.queryRaw(queryString, this.getRawRowMapper()).getResults();
    }

    /**
     * Returns null both when no row has the id and when the lookup throws.
     */
    public ContentInfoEntity getById(String id) {

        try {
            return queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "java.sql.SQLException: ", e);
        }
        return null;
    }

    /**
     * Applies the same state and age rule as the task query, without its row cap; queryRawValue
     * reads the single count as a long.
     */
    public long getCount(ContentInfoEntity.Type type) throws SQLException {
        String query = "SELECT count(*) FROM content_info WHERE type = '[type]' AND " +
            " (state IN ('PENDING','FAIL') OR (state = 'IN_PROGRESS' AND created_on < strftime('%s', 'now') * 1000 - 120000));";

        query = query.replace("[type]", type.toString());

        return queryRawValue(query);
    }

    public long getCount(ContentInfoEntity.Type type, ContentType contentType) throws SQLException {
        String query = "SELECT count(*) FROM content_info WHERE content_type = '[content_type]' AND type = '[type]' AND " +
            " (state IN ('PENDING','FAIL') OR (state = 'IN_PROGRESS' AND created_on < strftime('%s', 'now') * 1000 - 120000));";

        query = query.replace("[type]", type.toString());
        query = query.replace("[content_type]", contentType.toString());

        return queryRawValue(query);
    }

    /**
     * Counts every row, whatever its state or type.
     */
    public long getCountOfAllWork() throws SQLException {
        String query =
            "SELECT count(*) FROM content_info;";
        return queryRawValue(query);
    }

    /**
     * Same count, but only over rows whose content type differs from contentType.
     */
    public long getCountWithExclude(ContentInfoEntity.Type type, ContentType contentType) throws SQLException {
        String query = "SELECT count(*) FROM content_info WHERE content_type != '[content_type]' AND type = '[type]' AND " +
            " (state IN ('PENDING','FAIL') OR (state = 'IN_PROGRESS' AND created_on < strftime('%s', 'now') * 1000 - 120000));";

        query = query.replace("[type]", type.toString());
        query = query.replace("[content_type]", contentType.toString());

        return queryRawValue(query);
    }

}
