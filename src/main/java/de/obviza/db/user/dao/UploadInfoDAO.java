/*
 * Reads the upload_info table of the user database, which UserDBHelper provides, as
 * UploadInfoEntity objects. Each row stores the entity type and state as enum constant names,
 * along with a limit, a last id and a start time. Callers fetch either the row for a given entity
 * type or the first row the table returns.
 */
package de.obviza.db.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.BaseDAO;
import de.obviza.db.user.entity.EntityType;
import de.obviza.db.user.entity.UploadInfoEntity;
import de.obviza.db.user.helper.UserDBHelper;

import java.util.ArrayList;
import java.util.List;

public class UploadInfoDAO extends BaseDAO<UploadInfoEntity> {
    @Override
    public SQLiteOpenHelper getHelper() {
        return UserDBHelper.getInstance();
    }

    @Override
    public String getTableName() {
        return "upload_info";
    }

    @Override
    public UploadInfoEntity getFromCursor(Cursor cursor) {
        UploadInfoEntity item = new UploadInfoEntity();
        item.setId(cursor.getString(cursor.getColumnIndex("_id")));
        // EntityType.valueOf throws for text that names no constant, so a stored type must match a
        // constant exactly.
        EntityType entityType = EntityType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
        if (entityType != null) {
            item.setEntityType(entityType);
        }
        // The limit is stored in a column named lim.
        item.setLimit(cursor.getInt(cursor.getColumnIndex("lim")));
        item.setLastId(cursor.getString(cursor.getColumnIndex("last_id")));

        item.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        UploadInfoEntity.State state = UploadInfoEntity.State.valueOf(cursor.getString(cursor.getColumnIndex("state")));
        if (state != null) {
            item.setState(state);
        }
        return item;
    }

    /**
     * Returns the first row whose type text equals type.toString(), or null when none matches.
     */
    public UploadInfoEntity getByType(EntityType type) {
        List<UploadInfoEntity> uploadInfos = get("type = ? ",
                new String[] {type.toString()}, null, null, null);
        return uploadInfos != null && uploadInfos.size() > 0 ? uploadInfos.get(0) : null;
    }

    /**
     * Reads at most one row and returns it, or null when the table is empty or the query fails.
     */
    public UploadInfoEntity getTopItem() {
        List<UploadInfoEntity> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            int from = 0;
            int limit = from + 1;
            cursor = db.query(getTableName(), null, null, null, null, null,
                    null, Integer.toString(from) + "," + Integer.toString(limit));

            while (cursor.moveToNext()) {
                UploadInfoEntity item = getFromCursor(cursor);
                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result.size() > 0 ? result.get(0) : null;
    }
}
