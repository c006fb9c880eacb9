package de.obviza.sync2.db.dictionary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import de.obviza.sync2.util.AssertUtils;
import de.obviza.vtrainer.ApplicationTrainer;

/**
 * Singleton helper for the dictionary database. It holds the files table and one table per
 * language pair.
 */
public class DictionaryDbHelper extends SQLiteOpenHelper {

	/**
	 * Name of the database file.
	 */
	private static final String DATABASE_NAME = "dictionary.db";

	/**
	 * Versions:
	 * <ul>
	 * <li>1 - initial version</li>
	 * <li>2 - added deit and itde tables</li>
	 * <li>3 - cleared defr and frde tables</li>
	 * <li>4 - cleared defr table</li>
	 * </ul>
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * The singleton instance of the database helper.
	 */
	private static DictionaryDbHelper INSTANCE = null;

	/**
	 * Gets the singleton instance, which is created from the application context.
	 * 
	 * @return The singleton instance.
	 */
	public static DictionaryDbHelper getInstance() {
		// Always uses the application context, so the helper never keeps an Activity alive.
		if (INSTANCE == null) {
			INSTANCE = new DictionaryDbHelper(ApplicationTrainer.getAppContext());
		}
		return INSTANCE;
	}

	/**
	 * Call to singleton getInstance() to get the instance of the database helper.
	 * 
	 * @param context
	 *            A context for creating the database.
	 */
	private DictionaryDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates the files table and one table per dictionary language.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqlDb) {
		sqlDb.execSQL("CREATE TABLE " + DictionaryConstants.TABLE_FILES + "(" +
				BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				DictionaryConstants.COLUMN_FILE_NAME + " TEXT, " +
				DictionaryConstants.COLUMN_FILE_VERSION + " TEXT" +
				");");
		// A fresh install gets a table for every listed dictionary at once. onUpgrade is not run,
		// so no data is cleared here.
		String[] dictionariesWithoutPrefix = AssertUtils.getDictionaryLanguages(ApplicationTrainer
														.getAppContext(),false);
		for (String dictionary: dictionariesWithoutPrefix){
			creatingTablesFromResources(sqlDb, dictionary);
		}
	}

	/**
	 * Adds the tables and clears the data required by each version step.
	 * 
	 * @param db
	 *            The database instance.
	 * @param oldVersion
	 *            The old version of the DB before upgrade.
	 * @param newVersion
	 *            The new version of the DB after upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps are cumulative and run in order, so a database at version 1 runs all three.
		// The deit and itde tables must not already exist, or CREATE TABLE fails.
		if (oldVersion < 2) {
			creatingTablesFromResources(db, "deit");
			creatingTablesFromResources(db, "itde");
		}

		if (oldVersion < 3) {
			db.execSQL("DELETE FROM defr");
			db.execSQL("DELETE FROM frde");
		}
		// Clears defr a second time, for databases already at version 3 that were refilled after
		// the version 3 step.
		if (oldVersion < 4) {
			db.execSQL("DELETE FROM defr");
		}
	}

	/**
	 * Creates the table and its word index for the dictionary with the given code.
	 * @param db  The database instance.
	 * @param languageCode The language code of the two languages.
	 */
	private void creatingTablesFromResources(SQLiteDatabase db, String languageCode) {
		// The code is used as the table name, in the index name and as the default of the code
		// column. Every row therefore records its dictionary, e.g. "deit", which lets merged
		// results tell their source apart.
		db.execSQL(" CREATE TABLE " + languageCode + "( " +
				BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				DictionaryConstants.COLUMN_WORD + " TEXT, " +
				DictionaryConstants.COLUMN_CODE + " TEXT VARCHAR (10) DEFAULT '" + languageCode +
				"' );");
		db.execSQL(" CREATE INDEX index_word_"
				+ languageCode
				+ " ON " + languageCode + " ("
				+ DictionaryConstants.COLUMN_WORD +
				") ;");
	}
}
