/*
 * Stores the numbered phases of the user database on top of BaseDAO, which supplies the generic
 * get and getCount queries from getTableName and getFromCursor. Phases are matched by number when
 * written, can be reset to a default set in one transaction, and can be queued into OfflineEntity
 * for migration. Errors are printed and swallowed.
 */
package de.obviza.db.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.BaseDAO;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.entity.PhaseEntity;
import de.obviza.db.user.helper.UserDBHelper;

import java.util.List;

public class PhaseDAO extends BaseDAO<PhaseEntity> {
    @Override
    public SQLiteOpenHelper getHelper() {
        return UserDBHelper.getInstance();
    }

    @Override
    public String getTableName() {
        return "phase";
    }

    @Override
    public PhaseEntity getFromCursor(Cursor cursor) {
        PhaseEntity phaseEntity = new PhaseEntity();
        phaseEntity.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        phaseEntity.setId(cursor.getString(cursor.getColumnIndex("_id")));
        phaseEntity.setModifiedOn(cursor.getLong(cursor.getColumnIndex("modified_on")));
        phaseEntity.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        phaseEntity.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
        return phaseEntity;
    }

    /**
     * Upserts by number: if a phase with the same number exists, that row gets the new values;
     * otherwise an insert is tried, and if it throws, the row with the same _id is updated. The
     * lookup goes through get, a separate read, not through db.
     */
    @Override
    public void insertToDB(PhaseEntity entity, SQLiteDatabase db) {
        final PhaseEntity phaseEntityInDB = getPhaseByNumber(Integer.toString(entity.getNumber()));
        if (phaseEntityInDB != null) {
            String whereClause = "number = ?";
            db.update("phase", entity.getContentValues(),
                whereClause, new String[]{Integer.toString(entity.getNumber())});
        } else {
            try {
                db.insertOrThrow(getTableName(), null, entity.getContentValues());
            } catch (Exception e) {
                try {
                    String whereClause = "_id = ?";
                    db.update("phase", entity.getContentValues(),
                        whereClause, new String[]{entity.getId()});
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }
        }
    }


    public PhaseEntity getPhaseByNumber(String number) {
        final List<PhaseEntity> list = get("number = ?", new String[]{number}, null, null, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * With no where clause, every phase row gets the user's id, stored as text.
     */
    public void updatePhasesOwnerId(UserInfoEntity user) {
        try {
            getHelper().getWritableDatabase().execSQL("update phase set owner_id = ?",
                new Object[]{String.valueOf(user.getUserDNSID())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows and adds one, e.g. 5 phases give 5 + 1 = 6; the number column itself is not
     * read.
     */
    public int getMaxPhaseNumber() {
        return getCount("select count(_id) from phase",
            new String[]{}) + 1;
    }

    /**
     * Ordering by number descending puts the highest number first; null when the table is empty.
     */
    public PhaseEntity getLastPhase() {
        final List<PhaseEntity> list = get(null, null, null, null, "number desc");
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Opens the writable database itself; the two-argument form takes a database the caller
     * already holds, such as one inside a transaction.
     */
    public void deleteByPhaseNumber(int number) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        deleteByPhaseNumber(number, db);
    }

    public void deleteByPhaseNumber(int number, SQLiteDatabase db) {
        try {
            String whereClause = "number = ?";
            db.delete("phase", whereClause,
                new String[]{Integer.toString(number)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByPhaseId(String id) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        deleteByPhaseId(id, db);
    }

    public void deleteByPhaseId(String id, SQLiteDatabase db) {
        try {
            // only phases beyond the first five can be removed
            String whereClause = "_id = ? and number > ?";
            db.delete("phase", whereClause, new String[]{id, Integer.toString(5)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every phase and runs each default statement in one transaction; if any statement
     * throws, setTransactionSuccessful is skipped and endTransaction rolls everything back, so the
     * old phases remain.
     */
    public void insertDefaultPhases() {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getWritableDatabase();
            db.beginTransaction();
            db.execSQL("DELETE FROM phase;");
            for (String p : PhaseEntity.getDefaultPhases()) {
                db.execSQL(p);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Copies every phase into OfflineEntity as type PHASE, operation PUT and status NEW, keeping
     * its modified_on; INSERT OR REPLACE replaces a row that collides on a uniqueness constraint
     * instead of failing the statement.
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
                "'PHASE', " +
                "'PUT', " +
                " modified_on, " +
                "'NEW'" +
                " FROM phase; "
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
