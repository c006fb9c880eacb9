package de.obviza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared reads and writes of the older user database. A DAO names its helper and table and maps a
 * cursor row; rows are keyed by "_id", and every value is bound as a parameter.
 */
public abstract class BaseDAO<T extends BaseEntity> {

    public abstract SQLiteOpenHelper getHelper();

    public abstract String getTableName();

    public abstract T getFromCursor(Cursor cursor);

    /**
     * Runs a raw query and maps every row.
     */
    protected List<T> get(String sql, String[] selectionArgs) {
        List<T> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(sql, selectionArgs);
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
     * Queries this DAO's table and maps every row.
     */
    protected List<T> get(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return get(selection, selectionArgs, groupBy, having, orderBy, null);
    }

    private List<T> get(String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
                        String limit) {
        List<T> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase()
                .query(getTableName(), null, selection, selectionArgs, groupBy, having, orderBy, limit);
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
     * Reads the first column of the first row of a count query; 0 when there is no row.
     */
    protected int getCount(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().rawQuery(sql, selectionArgs);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getCount() {
        return getCount("select count(_id) from " + getTableName(), null);
    }

    /**
     * Counts the rows modified before lastTimeCheck whose _id follows lastIdReturned.
     */
    public int getCount(String lastIdReturned, long lastTimeCheck) {
        return getCount("select count(_id) from " + getTableName() + " where modified_on < ? and _id > ?",
            new String[]{Long.toString(lastTimeCheck), lastIdReturned == null ? "" : lastIdReturned});
    }

    public List<T> getAll() {
        return get(null, null, null, null, null);
    }

    /**
     * One page of rows in _id order: skips offset rows and returns at most limit.
     */
    public List<T> getWithLimit(int offset, int limit, String selection, String[] selectionArgs) {
        return get(selection, selectionArgs, null, null, "_id ASC", offset + "," + limit);
    }

    public T getById(String id) {
        return getByIdFromDB(getHelper().getReadableDatabase(), id);
    }

    public T getByIdFromDB(SQLiteDatabase db, String id) {
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), null, "_id = ?", new String[]{id}, null, null, null);
            return cursor.moveToFirst() ? getFromCursor(cursor) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void insert(T entity) {
        insertToDB(entity, getHelper().getWritableDatabase());
    }

    /**
     * Writes the row; a row with the same _id is replaced.
     */
    public void insertToDB(T entity, SQLiteDatabase db) {
        db.insertWithOnConflict(getTableName(), null, entity.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(T entity) {
        updateToDB(entity.getContentValues(), "_id = ?", new String[]{entity.getId()},
            getHelper().getWritableDatabase());
    }

    public void updateToDB(ContentValues values, String selection, String[] selectionArgs, SQLiteDatabase db) {
        db.update(getTableName(), values, selection, selectionArgs);
    }

    public void deleteAll() {
        getHelper().getWritableDatabase().delete(getTableName(), null, null);
    }

    public void deleteById(String id) {
        deleteByIdFromDb(id, getHelper().getWritableDatabase());
    }

    public void deleteByIdFromDb(String id, SQLiteDatabase db) {
        db.delete(getTableName(), "_id = ?", new String[]{id});
    }
}
