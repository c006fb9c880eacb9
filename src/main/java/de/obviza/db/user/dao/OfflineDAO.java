/*
 * Reads and writes the OfflineEntity table in the user database, a queue of local changes keyed by
 * entity id and entity type. Each read opens a cursor, maps every row through getFromCursor and
 * closes the cursor in finally. Errors are printed and swallowed, so reads return what was
 * collected and writes just return. Rows drop out of the active set once their error count reaches
 * the limit.
 */
package de.obviza.db.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.user.entity.EntityType;
import de.obviza.db.user.entity.OfflineEntity;
import de.obviza.db.user.helper.UserDBHelper;

import java.util.ArrayList;
import java.util.List;

public class OfflineDAO {
    /**
     * Exclusive upper bound on the error column for a row to count as active: with 4, rows with 0
     * to 3 errors are returned by getAllActiveEntity.
     */
    public static final int DAFAULT_ERROR_LIMIT = 4;

    public SQLiteOpenHelper getHelper() {
        return UserDBHelper.getInstance();
    }

    /**
     * Maps the cursor's current row; columns are looked up by name, so the query must include
     * entity_id, error, modified_on, type, operation_type and status, and the type and operation
     * strings are turned into enum constants by name.
     */
    public OfflineEntity getFromCursor(Cursor cursor) {
        OfflineEntity offlineEntity = new OfflineEntity();
        offlineEntity.setEntityId(cursor.getString(cursor.getColumnIndex("entity_id")));
        offlineEntity.setErrorCount(cursor.getInt(cursor.getColumnIndex("error")));
        offlineEntity.setModifiedOn(cursor.getLong(cursor.getColumnIndex("modified_on")));
        String entityType = cursor.getString(cursor.getColumnIndex("type"));
        EntityType type = EntityType.valueOf(entityType);
        if (type != null) {
            offlineEntity.setType(type);
        } else return null;
        String operationType = cursor.getString(cursor.getColumnIndex("operation_type"));
        OfflineEntity.LocalOperationType localOperationType = OfflineEntity.LocalOperationType.valueOf(operationType);
        if (localOperationType != null) {
            offlineEntity.setLocalOperationType(localOperationType);
        } else return null;
        String statusString = cursor.getString(cursor.getColumnIndex("status"));
        OfflineEntity.Status status = OfflineEntity.Status.valueOf(statusString);
        if (status != null) {
            offlineEntity.setStatus(status);
        }
        return offlineEntity;
    }

    /**
     * The arguments go straight to SQLiteDatabase.query, with null meaning no clause. If the query
     * or a row mapping throws, the rows read so far are returned and the cursor is still closed.
     */
    private List<OfflineEntity> getEntities(String where, String[] whereArgs, String group, String having, String order) {
        List<OfflineEntity> entities = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            cursor = db.query("OfflineEntity", null, where, whereArgs, group, having, order);
            while (cursor.moveToNext()) {
                entities.add(getFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Runs a raw SQL string instead, so the statement must select the columns getFromCursor
     * expects.
     */
    private List<OfflineEntity> getEntities(String sql, String[] whereArgs) {
        Cursor cursor = null;
        List<OfflineEntity> entities = new ArrayList<>();

        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            cursor = db.rawQuery(sql, whereArgs);
            while (cursor.moveToNext()) {
                entities.add(getFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Tries a plain insert first; when insertOrThrow throws, for instance on a constraint
     * conflict, the row with the same entity_id and type gets the new values instead. Returns true
     * only if the insert succeeded, so false means the update path ran, whatever its outcome.
     */
    public boolean insertEntity(OfflineEntity entity) {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getWritableDatabase();
            db.insertOrThrow("OfflineEntity", null, entity.getContentValues());
            return true;
        } catch (Exception e) {
            try {
                String whereClause = "entity_id = ? and type = ?";
                db.update("OfflineEntity", entity.getContentValues(),
                    whereClause,
                    new String[]{entity.getEntityId(), entity.getType().toString()});
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Overwrites the row with the same entity_id and type; if none matches, nothing is written and
     * no error is raised.
     */
    public void updateEntity(OfflineEntity entity) {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            String whereClause = "entity_id = ? and type = ?";
            db.update("OfflineEntity", entity.getContentValues(),
                whereClause,
                new String[]{entity.getEntityId(), entity.getType().toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The limit is bound as a string, giving where error < 4.
     */
    public List<OfflineEntity> getAllActiveEntity() {
        return getEntities("error < ? ", new String[]{"" + DAFAULT_ERROR_LIMIT}, null, null, null);
    }

    public void delete(OfflineEntity entity) {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            String whereClause = "entity_id = ? and type = ?";
            db.delete("OfflineEntity",
                whereClause,
                new String[]{entity.getEntityId(), entity.getType().toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds status = SENT to the key match, so a row in any other state stays queued.
     */
    public void deleteIfSent(OfflineEntity entity) {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            String whereClause = "entity_id = ? and type = ?  and status = ?";
            db.delete("OfflineEntity",
                whereClause,
                new String[]{entity.getEntityId(), entity.getType().toString(), OfflineEntity.Status.SENT.toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void deleteAll() {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            db.delete("OfflineEntity", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The limit string uses SQLite's offset,count form, so endIndex is a row count, not a
     * position: (20, 10) skips 20 rows and returns up to 10.
     */
    public List<OfflineEntity> getOfflineEntities(int startIndex, int endIndex) {
        List<OfflineEntity> entities = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            cursor = db.query("OfflineEntity", null, null, null, null, null, null, Integer.toString(startIndex) + "," + Integer.toString(endIndex));
            while (cursor.moveToNext()) {
                entities.add(getFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Same paging, restricted to rows whose status text equals status.toString(); a null status
     * throws inside the try and yields an empty list.
     */
    public List<OfflineEntity> getOfflineEntities(int startIndex, int endIndex, OfflineEntity.Status status) {
        List<OfflineEntity> entities = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            String whereClause = "status = ?";
            cursor = db.query("OfflineEntity", null, whereClause, new String[]{status.toString()}, null, null, null, Integer.toString(startIndex) + "," + Integer.toString(endIndex));
            while (cursor.moveToNext()) {
                entities.add(getFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }
}
