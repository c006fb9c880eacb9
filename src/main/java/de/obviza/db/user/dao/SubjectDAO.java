/*
 * Reads and writes subjects in the user database through BaseDAO, adding per-subject card counts
 * and a migration step into OfflineEntity. getAllSubjects builds one SQL union whose rows carry an
 * extra count column, which getFromCursor picks up when present. Errors in the direct database
 * calls are printed and swallowed.
 */
package de.obviza.db.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.BaseDAO;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.entity.SubjectEntity;
import de.obviza.db.user.helper.UserDBHelper;
import de.obviza.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SubjectDAO extends BaseDAO<SubjectEntity> {
    @Override
    public SQLiteOpenHelper getHelper() {
        return UserDBHelper.getInstance();
    }

    @Override
    public String getTableName() {
        return "subject";
    }

    /**
     * Integer flags become true only when equal to 1, so 0 or a null column reads as false; a null
     * name is stored as an empty string.
     */
    @Override
    public SubjectEntity getFromCursor(Cursor cursor) {
        SubjectEntity subjectEntity = new SubjectEntity();
        subjectEntity.setId(cursor.getString(cursor.getColumnIndex("_id")));
        subjectEntity.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1);
        subjectEntity.setInitSync(cursor.getInt(cursor.getColumnIndex("init_sync")) == 1);
        subjectEntity.setModifiedOn(cursor.getLong(cursor.getColumnIndex("modified_on")));
        subjectEntity.setImageName(cursor.getString(cursor.getColumnIndex("image_name")));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        if (name == null) {
            name = "";
        }
        subjectEntity.setName(name);
        subjectEntity.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_Id")));
        subjectEntity.setPrimaryLang(cursor.getString(cursor.getColumnIndex("primary_lang")));
        subjectEntity.setSecondaryLang(cursor.getString(cursor.getColumnIndex("secondary_lang")));

        // the "count" column is only present in the getAllSubjects query
        int indexCount = cursor.getColumnIndex("count");
        if (indexCount >= 0) {
            subjectEntity.setCardsCount(cursor.getInt(indexCount));
        }
        return subjectEntity;
    }

    /**
     * Replaces the base version: only rows with active = 1, sorted by name.
     */
    @Override
    public List<SubjectEntity> getAll() {
        List<SubjectEntity> entities = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            cursor = db.query("subject", null, "active = ?", new String[]{"1"}, null, null, "name");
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

    public SubjectEntity getSubjectByName(String name) {
        final List<SubjectEntity> list = get("name = ?", new String[]{name}, null, null, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * The first branch counts cards per subject through an inner join, the second adds subjects
     * without any card with a count of 0; the union takes its column names from the first select,
     * so the first column is named count.
     */
    public List<SubjectEntity> getAllSubjects(boolean onlyActive, boolean onlyTheOwn, UserInfoEntity user) {
        String sql = "select count(card.subject_id)" +
            " as count, subject.* " +
            " from card" +
            " inner join subject" +
            " on card.subject_id = subject._id";
        // The ternary binds before the string concatenation: onlyActive true gives (subject.active
        // >= 1), false gives (subject.active >= 0 or subject.active is null).
        String where = " where (subject.active" +
            " >= " + (onlyActive ? 1 : 0 + " or subject.active is null") + ")";
        String groupBy = " group by subject._id";
        String[] args = null;

        // The owner filter is on card.owner_id, so it limits the counted branch only; user must be
        // non-null on this path.
        if (onlyTheOwn) {
            sql += where + " and card.owner_id = ? ";
            args = new String[]{String.valueOf(user.getUserDNSID())};
        } else {
            sql += where;
        }

        sql += groupBy;

        sql += " union ";
        String subjectsWithoutCardsSql = " select 0, subject.* " +
            " from subject" +
            " left join card" +
            " on card.subject_id = subject._id" +
            " where card.subject_id is null " +
            " and (subject.active" +
            " >= " + (onlyActive ? 1 : 0 + " or subject.active is null") + ")";
        sql += subjectsWithoutCardsSql;
        // Times the query and logs the elapsed milliseconds together with the SQL.
        long start = System.currentTimeMillis();
        final List<SubjectEntity> list = get(sql, args);
        Log.d("SQL getAllSubjects", System.currentTimeMillis() - start + ": " + sql);
        return list;
    }

    public void updateSubjectsOwnerId(UserInfoEntity user) {
        try {
            getHelper().getWritableDatabase().execSQL("update subject set owner_id = ?",
                new Object[]{String.valueOf(user.getUserDNSID())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subjects without an initial sync: init_sync is 0 or null, the same condition hasOldSubjects
     * counts.
     */
    public List<SubjectEntity> getOldSubjects() {
        return get("init_sync = ? OR init_sync IS NULL", new String[]{Integer.toString(0)}, null, null, null);
    }

    public boolean hasOldSubjects() {
        return getCount("select count(_id) from subject where init_sync = ? OR init_sync IS NULL",
            new String[]{Integer.toString(0)}) > 0;
    }

    /**
     * Same migration as for phases: every subject goes into OfflineEntity as SUBJECT, PUT and NEW
     * with its modified_on, in one transaction that rolls back on error.
     */
    public void fillDbForMigration() {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getWritableDatabase();
            db.beginTransaction();
            db.execSQL("INSERT OR REPLACE INTO OfflineEntity (" +
                "entity_id, " +
                "type, " +
                "operation_type, " +
                "modified_on, " +
                "status" +
                ") SELECT " +
                "_id, " +
                "'SUBJECT', " +
                "'PUT', " +
                " modified_on, " +
                "'NEW'" +
                " FROM subject; "
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

}
