/*
 * Opens the database file through SQLiteOpenHelper and keeps one shared instance, built lazily
 * from the application context. A new database gets the user_info table and then runs every
 * version step, so it ends with the same schema as an upgraded one.
 */
package de.obviza.db.general.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.vtrainer.ApplicationTrainer;

public class Phase6DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "phase6.db";

	private static Phase6DBHelper mInstance = null;

	private static final int DATABASE_VERSION = 4;

	public Phase6DBHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// general database
		db.execSQL(UserInfoEntity.CREATE_TABLE_STRING);

		// update database to current version
		updateToV2(db);
		updateToV3(db);
		updateToV4(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// update general database
		if (oldVersion < 2)
			updateToV2(db);
		if (oldVersion < 3)
			updateToV3(db);
		if (oldVersion < 4) {
			updateToV4(db);
		}

	}

	public static synchronized Phase6DBHelper getInstance() {
		if (mInstance == null) {
			Context context = ApplicationTrainer.getAppContext();
			mInstance = new Phase6DBHelper(context);
		}
		return mInstance;
	}

	public static void destroyInstance() {
		if (mInstance != null) {
			// Closing the helper and clearing the field makes the next getInstance call build a
			// fresh helper.
			mInstance.close();
		}

		mInstance = null;
	}

	/*
	 * Update steps from database version 1 -> 2.
	 */
	private void updateToV2(SQLiteDatabase db) {

	}

	/*
	 * Update steps from database version 2 -> 3.
	 */
	private void updateToV3(SQLiteDatabase db) {
	}

	/*
	 * Update steps from database version 3 -> 4.
	 */
	private void updateToV4(SQLiteDatabase db) {
	}

}
