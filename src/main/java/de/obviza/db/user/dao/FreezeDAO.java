/*
 * Maps rows of the freeze table in the user database, each holding a subject id with freeze start
 * and end times, on top of the shared BaseDAO logic. It adds a lookup from subject to end time, a
 * count of freezes still running, and deletion by subject.
 */
package de.obviza.db.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.BaseDAO;
import de.obviza.db.user.entity.FreezeEntity;
import de.obviza.db.user.helper.UserDBHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FreezeDAO extends BaseDAO<FreezeEntity> {

	@Override
	public SQLiteOpenHelper getHelper() {
		return UserDBHelper.getInstance();
	}

	@Override
	public String getTableName() {
		return "freeze";
	}

	@Override
	public FreezeEntity getFromCursor(Cursor cursor) {
		FreezeEntity freezeEntity = new FreezeEntity();
		freezeEntity.setId(cursor.getString(cursor.getColumnIndex("_id")));
		freezeEntity.setStartFreeze(cursor.getLong(cursor.getColumnIndex("start_freeze")));
		freezeEntity.setEndFreeze(cursor.getLong(cursor.getColumnIndex("end_freeze")));
		freezeEntity.setModifiedOn(cursor.getLong(
				cursor.getColumnIndex("modified_on")));
		freezeEntity.setSubjectId(cursor.getString(cursor.getColumnIndex("subject_id")));
		return freezeEntity;
	}

	/**
	 * Maps each subject id to its end_freeze. If several rows share a subject, the row read last
	 * wins. A failed query returns the rows read so far.
	 */
	public Map<String, Long> getFreezeMap() {
		Map<String, Long> result = new HashMap<>();
		Cursor cursor = null;
		try {
			cursor = getHelper().getReadableDatabase().query("freeze", null,
					null,
					null, null, null, null);
			while (cursor.moveToNext()) {
				FreezeEntity item = getFromCursor(cursor);
				result.put(item.getSubjectId(), item.getEndFreeze());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Counts rows whose end_freeze lies after now, compared in epoch milliseconds from
	 * Date.getTime. A freeze ending exactly now is not counted.
	 */
	public int getFrozenBooksCount() {
		String query = "select count(_id) from freeze" +
				" where end_freeze > ?";
		Date currentDate = new Date();
		String[] selectionArgs = {Long.toString(currentDate.getTime())};
		return getCount(query, selectionArgs);

	}

	public void deleteBySubjectId(String id) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		deleteBySubjectId(id, db);
	}

	/**
	 * Deletes every freeze row for the subject on the caller's database. Errors are printed, not
	 * thrown.
	 */
	public void deleteBySubjectId(String id, SQLiteDatabase db) {
		try {
			db.delete("freeze", "subject_id = ?",
					new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
