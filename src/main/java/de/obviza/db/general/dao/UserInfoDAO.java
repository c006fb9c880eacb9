/*
 * Reads and writes rows of the user_info table through the shared Phase6DBHelper. Each method
 * opens the database, builds its SQL from UserInfoEntity's column constants, and maps rows back
 * with getFromCursor. Rows are keyed by user DNS ID. Every method catches and prints its own
 * exceptions, so callers see a failure only as a null result or an unchanged row.
 */
package de.obviza.db.general.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.general.helper.Phase6DBHelper;

public final class UserInfoDAO {

	/**
	 * Each call returns the process-wide helper, so every method here works on the same database
	 * object.
	 */
	public SQLiteOpenHelper getHelper() {
		return Phase6DBHelper.getInstance();
	}

	/**
	 * @return user info table name.
	 */
	public String getTableName() {
		return UserInfoEntity.TABLE_NAME;
	}

	/**
	 * @param c
	 * @return user info entity filled with data from cursor.
	 */
	public UserInfoEntity getFromCursor(final Cursor c) {

		// Expects the cursor to be on a row. Boolean columns are stored as 1 or 0, so each is
		// compared with 1, and any other value, such as 0, becomes false.
		UserInfoEntity result = new UserInfoEntity();
		result.setGetInitContentDone(c.getInt(c
				.getColumnIndex(UserInfoEntity.GET_INIT_CONTENT_DONE)) == 1);
		result.setLastSyncTime(c.getString(c
				.getColumnIndex(UserInfoEntity.LAST_SYNC_TIME)));
		result.setLogin(c.getString(c.getColumnIndex(UserInfoEntity.LOGIN)));
		result.setPassword(c.getString(c
				.getColumnIndex(UserInfoEntity.PASSWORD)));
		result.setPostInitContentDone(c.getInt(c
				.getColumnIndex(UserInfoEntity.POST_INIT_CONTENT_DONE)) == 1);
		result.setSyncRole(c.getInt(c.getColumnIndex(UserInfoEntity.SYNC_ROLE)) == 1);
		result.setUserDNSID(c.getString(c
				.getColumnIndex(UserInfoEntity.USER_DNS_ID)));
		result.setClientId(c.getString(c.getColumnIndex(UserInfoEntity.CLIENT_ID)));
		result.setLoggedIn(c.getInt(c.getColumnIndex(UserInfoEntity.IS_LOGEDIN)) == 1);
		result.setPassword(c.getString(c.getColumnIndex(UserInfoEntity.PASSWORD)));

		return result;
	}

	/**
	 * @param userDNSID
	 * @return user info entity by user DNS ID.
	 */
	public UserInfoEntity getUserInfoByDNSID(final String userDNSID) {
		// A null id returns null before the database is opened.
		if (userDNSID == null)
			return null;

		UserInfoEntity userInfo = null;
		Cursor cursor = null;

		try {

			SQLiteDatabase db = this.getHelper().getReadableDatabase();

			// The id is bound as an argument rather than joined into the SQL. Because user_dns_id
			// is the primary key, at most one row matches.
			cursor = db.query(getTableName(), null, UserInfoEntity.USER_DNS_ID
					+ " = ?", new String[] { userDNSID }, null, null, null);
			if (cursor.moveToFirst()) {
				userInfo = getFromCursor(cursor);
			}

		} catch (Exception e) {

			// A failed query leaves userInfo null, so null means either no match or an error.
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				// releasing cursor resources
				cursor.close();
			}
		}

		return userInfo;
	}

	/**
	 * @param u
	 *            inserts user info entity into DB.
	 */
	public void insertUserInfo(final UserInfoEntity u) {

		SQLiteDatabase db = null;

		try {
			db = this.getHelper().getWritableDatabase();
			// insertOrThrow throws when a row with the same user_dns_id already exists, because
			// that column is the primary key. The catch then updates that row instead, so this
			// method works as insert-or-update.
			db.insertOrThrow(getTableName(), null, u.getContentValues());
		} catch (Exception e) {

			try {
				// Errors here are only printed, so the caller cannot tell when both the insert and
				// the update have failed.
				db.update(getTableName(), u.getContentValues(),
						UserInfoEntity.USER_DNS_ID + " = ?",
						new String[] { u.getUserDNSID() });

			} catch (Exception e1) {

				e1.printStackTrace();
			}
		}
	}

	/**
	 * @param u
	 *            - user info entity
	 * 
	 *            updates user info entity into DB.
	 */
	public void updateUserInfo(final UserInfoEntity u) {
		try {
			// Writes every column from getContentValues to the row with the entity's id. If no row
			// has that id, nothing changes and no error is raised.
			this.getHelper()
					.getWritableDatabase()
					.update(getTableName(), u.getContentValues(),
							UserInfoEntity.USER_DNS_ID + " = ?",
							new String[] { u.getUserDNSID() });

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * 
	 *            updates user info entity into DB.
	 */
	public void update(ContentValues cv, String whereClause, String[] whereArgs) {
		try {
			// The caller supplies the where clause and its arguments. With a null where clause,
			// SQLite updates every row.
			this.getHelper().getWritableDatabase()
					.update(getTableName(), cv, whereClause, whereArgs);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * updates user sync role.
	 * 
	 * @param userInfo
	 */
	public void updateSyncRole(UserInfoEntity userInfo) {

		try {

			SQLiteDatabase db = this.getHelper().getWritableDatabase();

			// Only sync_role is put into the values, so the row's other columns keep their stored
			// values.
			ContentValues cv = new ContentValues();
			cv.put(UserInfoEntity.SYNC_ROLE, userInfo.hasSyncRole());
			db.update(getTableName(), cv, UserInfoEntity.TABLE_NAME + "."
					+ UserInfoEntity.USER_DNS_ID + " = ?",
					new String[] { userInfo.getUserDNSID() });

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Stores the user's "get initial content done" status.
	 * 
	 * @param userInfo
	 */
	public void setUserGetInitContentStatus(UserInfoEntity userInfo) {

		try {

			SQLiteDatabase db = this.getHelper().getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put(UserInfoEntity.GET_INIT_CONTENT_DONE,
					userInfo.isGetInitContentDone());
			db.update(UserInfoEntity.TABLE_NAME, cv, UserInfoEntity.TABLE_NAME
					+ "." + UserInfoEntity.USER_DNS_ID + " = ?",
					new String[] { userInfo.getUserDNSID() });

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Stores the user's "post initial content done" status.
	 * 
	 * @param userInfo
	 */
	public void setUserPutInitContentStatus(UserInfoEntity userInfo) {

		try {

			SQLiteDatabase db = this.getHelper().getWritableDatabase();

			ContentValues cv = new ContentValues();
			// Stores isPutInitContentDone, which returns the post_init_content_done flag, and only
			// that column.
			cv.put(UserInfoEntity.POST_INIT_CONTENT_DONE,
					userInfo.isPutInitContentDone());
			db.update(UserInfoEntity.TABLE_NAME, cv, UserInfoEntity.TABLE_NAME
					+ "." + UserInfoEntity.USER_DNS_ID + " = ?",
					new String[] { userInfo.getUserDNSID() });

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public UserInfoEntity getUserInfoByLoginAndPassword(final String login,
			final String password) {
		UserInfoEntity userInfo = null;

		Cursor cursor = null;

		try {

			SQLiteDatabase db = this.getHelper().getReadableDatabase();

			// Matches login and password exactly, both as bound arguments. If several rows match,
			// only the first row the cursor returns is used.
			cursor = db.query(getTableName(), null, UserInfoEntity.LOGIN
					+ " = ?  AND " + UserInfoEntity.PASSWORD + " = ? ",
					new String[] { login, password }, null, null, null);
			if (cursor.moveToFirst()) {
				userInfo = getFromCursor(cursor);
			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (cursor != null) {
				// releasing cursor resources
				cursor.close();
			}
		}

		return userInfo;

	}

}
