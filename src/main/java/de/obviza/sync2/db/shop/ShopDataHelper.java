/*
 * Opens the shop database under the fixed file name appShop.db, the same file whatever the user,
 * and creates the shop tables when that database is first created.
 */
package de.obviza.sync2.db.shop;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.obviza.sync2.db.shop.entity.BookEntity;
import de.obviza.sync2.db.shop.entity.LanguageEntity;
import de.obviza.sync2.db.shop.entity.LocationEntity;
import de.obviza.sync2.db.shop.entity.PublisherEntity;
import de.obviza.sync2.db.shop.entity.PurchasableSubjectEntity;

import java.sql.SQLException;

/**
 * Database helper for the shop database.
 */
public class ShopDataHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME_FORMAT = "appShop.db";

    public static final int DB_VERSION = 1;

    private static ShopDataHelper helper;

    public ShopDataHelper(Context context) {
        // The name is a literal equal to DB_NAME_FORMAT, so changing the constant alone does not
        // rename the file.
        super(context, "appShop.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {
        try {
            // Tables are created one at a time; if one fails, the ones after it are not created.
            TableUtils.createTable(connectionSource, PurchasableSubjectEntity.class);

            TableUtils.createTable(connectionSource, LanguageEntity.class);
            TableUtils.createTable(connectionSource, LocationEntity.class);
            TableUtils.createTable(connectionSource, PublisherEntity.class);
            TableUtils.createTable(connectionSource, BookEntity.class);
        } catch (SQLException e) {
            // The exception is only printed, so database creation completes without the tables
            // that were not created.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
    }
}
