/*
 * Keeps sync request tasks in the download_info table through BaseDAO, with state moved between
 * PENDING and IN_PROGRESS. Each has method counts matching rows with getCount and answers whether
 * the count is above zero, and getTopPendingTask picks the next task to run.
 */
package de.obviza.db.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.BaseDAO;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.db.user.helper.UserDBHelper;
import de.obviza.sync.service.SyncAction;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class RequestTaskDAO extends BaseDAO<RequestTask> {
    @Override
    public SQLiteOpenHelper getHelper() {
        return UserDBHelper.getInstance();
    }

    @Override
    public String getTableName() {
        return "download_info";
    }

    /**
     * Maps columns by name; when forValue gives null for the stored sync_action code, the action
     * is left unset, and last_sync_time is read as epoch milliseconds into a Date.
     */
    @Override
    public RequestTask getFromCursor(Cursor cursor) {
        RequestTask requestTask = new RequestTask();
        requestTask.setId(cursor.getString(cursor.getColumnIndex("_id")));
        SyncAction action = SyncAction.forValue(cursor.getInt(cursor.getColumnIndex("sync_action")));
        if (action != null) {
            requestTask.setSyncAction(action);
        }
        requestTask.setLastSyncTime(new Date(cursor.getLong(cursor.getColumnIndex("last_sync_time"))));
        requestTask.setChunkUUID(cursor.getString(cursor.getColumnIndex("chunk_uuid")));
        requestTask.setChunkPart(cursor.getInt(cursor.getColumnIndex("chunk_part")));
        requestTask.setChunksCount(cursor.getInt(cursor.getColumnIndex("chunks_count")));
        requestTask.setExtraBodyText(cursor.getString(cursor.getColumnIndex("extra_body_text")));
        requestTask.setModifiedOn(cursor.getLong(cursor.getColumnIndex("modified_on")));
        String stateString = cursor.getString(cursor.getColumnIndex("state"));
        RequestTask.State state = RequestTask.State.valueOf(stateString);
        if (state != null) {
            requestTask.setState(state);
        }
        return requestTask;
    }

    /**
     * Ordering by modified_on ascending makes the first row the oldest pending task; null when
     * none is pending.
     */
    public RequestTask getTopPendingTask() {
        final List<RequestTask> list = get("state = ? ", new String[]{RequestTask.State.PENDING.toString()},
            null, null, "modified_on asc");
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public boolean hasGetChunkTasks() {
        return getCount("select count(_id) from download_info where sync_action = ? ",
            new String[]{Integer.toString(SyncAction.GET_CHUNK.getValue())}) > 0;
    }

    /**
     * True if any task is SYNCHRONIZE_CONTENT or GET_CHUNK; the action codes are bound as decimal
     * strings.
     */
    public boolean hasSynchronizeOrGetChunkTasks() {
        return getCount("select count(_id) from download_info where sync_action = ? " +
                " OR sync_action = ? ",
            new String[]{Integer.toString(SyncAction.SYNCHRONIZE_CONTENT.getValue()),
                Integer.toString(SyncAction.GET_CHUNK.getValue())}) > 0;
    }

    public boolean hasInitContentOrGetChunkTasks() {
        return getCount("select count(_id) from download_info where sync_action = ? " +
                " OR sync_action = ? ",
            new String[]{Integer.toString(SyncAction.INIT_CONTENT.getValue()),
                Integer.toString(SyncAction.GET_CHUNK.getValue())}) > 0;
    }

    /**
     * Only GET_CHUNK tasks whose state is still PENDING count.
     */
    public boolean hasPendingChunkTasks() {
        return getCount("select count(_id) from download_info where sync_action = ? " +
                " AND state = ? ",
            new String[]{Integer.toString(SyncAction.GET_CHUNK.getValue()), RequestTask.State.PENDING.toString()}) > 0;
    }

    public boolean hasInProgressTasks() {
        return getCount("select count(_id) from download_info where state = ? ",
            new String[]{RequestTask.State.IN_PROGRESS.toString()}) > 0;
    }

    /**
     * The cutoff is exactly 24 hours before now: at 10:00 today, a task last modified before 10:00
     * yesterday counts as old, comparing epoch milliseconds.
     */
    public boolean hasOldTasks() {
        final Date yesterday = DateUtils.addDays(new Date(), -1);
        return getCount("select count(_id) from download_info where modified_on < ? ",
            new String[]{Long.toString(yesterday.getTime())}) > 0;
    }

    /**
     * The state is set on the caller's object before the update, so the caller sees IN_PROGRESS at
     * once.
     */
    public void setInProgressStatus(RequestTask task) {
        task.setState(RequestTask.State.IN_PROGRESS);
        update(task);
    }

    public void setPendingStatus(RequestTask task) {
        task.setState(RequestTask.State.PENDING);
        update(task);
    }
}
