package de.obviza.sync2.db.common.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.dao.UserDAO;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;

/**
 * DB helper instance
 * <p>
 * This DB will handle common information among the app like the user data or
 * app settings.
 **/
public class CommonDBHelper extends OrmLiteSqliteOpenHelper {
	/** Database name **/
	public static final String DB_NAME = "common.db";
	
	/** Database version **/
	public static final int DB_VERSION = 9;

	/** Reference to this in order to make it singleton **/
	private static CommonDBHelper helper;

	// ---- GENERAL METHODS
	/**
	 * This initializes the DB
	 */
	private CommonDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * This will retrieve the instance of the DB connector. This is used to
	 * approach singleton.
	 * 
	 * @return OrmLite database instance
	 */
	public static synchronized CommonDBHelper getInstance() {
		if (helper == null) {
			Context context = ApplicationTrainer.getAppContext();
			// Synchronized creation will be warrant
			helper = new CommonDBHelper(context);
		}
		return helper;
	}

	// ---- CREATE + UPDATE METHODS
	/**
	 * This will be automatically called to create all needed tables
	 */
	@Override
	public void onCreate(SQLiteDatabase sqlDatabase,
	      ConnectionSource connectionSource) {
		try {
			Log.i(CommonDBHelper.class.getName(), "onCreate");
			// Register tables
			TableUtils.createTable(connectionSource, UserEntity.class);
		} catch (SQLException sqle) {
			Log.e(CommonDBHelper.class.getName(),
			      "Can't create database", sqle);
			// Rethrown so that a failed table creation is not taken as a created database.
			throw new RuntimeException(sqle);
		}
	}

	/**
	 * This method is called automatically whenever the databaseVersion is
	 * higher than the current one. Each entity must check which version
	 * was the installed one to make the corresponding calls.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
	      ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {

			UserDAO userDAO = CommonDAOFactory.getUserDAO();
			// Below version 4 the user table is dropped together with its rows and rebuilt from
			// the current entity.
			if (oldVersion < 4) {
				TableUtils.dropTable(connectionSource, UserEntity.class, true);
				onCreate(sqLiteDatabase, connectionSource);
			}

			// The steps have no else and ascend by version, so an install runs every step above
			// its own version, in order. From version 6, only the steps for 7, 8 and 9 run.
			if (oldVersion < 5) {
				userDAO.executeRaw(
				      "ALTER TABLE `user` ADD COLUMN `premium_status` VARCHAR;");
			}

			if (oldVersion < 6) {
				userDAO.executeRawNoArgs("ALTER TABLE user ADD COLUMN save_password;");
			}

			if (oldVersion < 7) {
				userDAO.executeRawNoArgs("ALTER TABLE user ADD COLUMN p6Autologin;");
			}

			if (oldVersion < 8) {
				userDAO.executeRawNoArgs("ALTER TABLE user ADD COLUMN josso_free_content_count;");
			}

			if (oldVersion < 9) {
				userDAO.executeRawNoArgs("ALTER TABLE user ADD COLUMN premium_expiration_date;");
			}

		} catch (SQLException e) {
			// A failing step is only logged and not rethrown. The steps after it are skipped, and
			// the upgrade still returns normally.
			Log.e("CommonDBHelper", "Exception caught on upgrading from "
					+ oldVersion + " to " + newVersion, e);
		}
	}

	@Override
	public void close() {
		super.close();
		// Clearing the singleton makes the next getInstance build a new helper rather than hand
		// out the closed one.
		helper = null;
	}
}
