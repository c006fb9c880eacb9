/*
 * Hands out one shared ShopDataHelper and typed ORMLite DAOs for the shop entities. Each getter
 * runs under the class lock and fills its cached field on first use. It does this through getDao,
 * which asks the helper for the DAO of an entity class and casts it to the caller's DAO type. The
 * shop subject DAO is not cached and is looked up on each call. SQL failures while obtaining a DAO
 * surface as RuntimeException.
 */
package de.obviza.sync2.db.shop;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import de.obviza.sync2.db.content.dao.shop.BookDao;
import de.obviza.sync2.db.content.dao.shop.LanguageDao;
import de.obviza.sync2.db.content.dao.shop.LocationDao;
import de.obviza.sync2.db.content.dao.shop.PublisherDao;
import de.obviza.sync2.db.content.dao.shop.PurchasableSubjectDao;
import de.obviza.sync2.db.content.dao.shop.ShopSubjectDao;
import de.obviza.sync2.db.shop.entity.BookEntity;
import de.obviza.sync2.db.shop.entity.LanguageEntity;
import de.obviza.sync2.db.shop.entity.LocationEntity;
import de.obviza.sync2.db.shop.entity.PublisherEntity;
import de.obviza.sync2.db.shop.entity.PurchasableSubjectEntity;
import de.obviza.sync2.db.shop.entity.ShopSubjectEntity;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;

/**
 * Provides the shop database helper and its DAOs.
 */
public final class ShopDaoFactory {

    private static final String TAG = "ShopDaoFactory";

    /**
     * Created on the first getInstance call and never cleared here, so later calls ignore their
     * context argument.
     */
    private static ShopDataHelper helper;

    private static volatile PurchasableSubjectDao purchasableSubjectDao;

    private static volatile BookDao bookDao;

    private static volatile LanguageDao languageDao;

    private static volatile LocationDao locationDao;

    private static volatile PublisherDao publisherDao;

    /**
     * Prevent instantiation.
     */
    private ShopDaoFactory() {
    }

    /**
     * Returns the Database Helper to use.
     *
     * @return the Database Helper to be used.
     */
    public synchronized static ShopDataHelper getInstance() {

        return getInstance(ApplicationTrainer.getAppContext());
    }

    /**
     * Returns the Database Helper to use.
     *
     * @return the Database Helper to be used.
     */
    public synchronized static ShopDataHelper getInstance(Context context) {
        if (helper == null)
            helper = new ShopDataHelper(context);
        return helper;
    }

    /**
     * getDao calls the synchronized getInstance while this lock is held. Both synchronize on the
     * class, and the lock is reentrant, so this does not block.
     */
    public synchronized static PurchasableSubjectDao getPurchasableSubjectDao() {
        if (purchasableSubjectDao == null) {
            purchasableSubjectDao = getDao(PurchasableSubjectEntity.class);
        }
        return purchasableSubjectDao;
    }

    public synchronized static BookDao getBookDao() {
        if (bookDao == null) {
            bookDao = getDao(BookEntity.class);
        }
        return bookDao;
    }

    public synchronized static LanguageDao getLanguageDao() {
        if (languageDao == null) {
            languageDao = getDao(LanguageEntity.class);
        }
        return languageDao;
    }

    public synchronized static LocationDao getLocationDao() {
        if (locationDao == null) {
            locationDao = getDao(LocationEntity.class);
        }
        return locationDao;
    }

    public synchronized static PublisherDao getPublisherDao() {
        if (publisherDao == null) {
            publisherDao = getDao(PublisherEntity.class);
        }
        return publisherDao;
    }

    public synchronized static ShopSubjectDao getShopSubjectDao() {
            return getDao(ShopSubjectEntity.class);
    }

    /**
     * Gets the DAO for a given model type E.
     *
     * @param daoClass the given model type.
     * @return the DAO for the given model.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Dao<E, ?>, E> T getDao(final Class<E> daoClass) {

        try {
            // The unchecked cast holds only if the DAO for daoClass is of type T. Otherwise the
            // caller's assignment throws ClassCastException.
            return (T) getInstance().getDao(daoClass);
        } catch (SQLException eSql) {
            // Wrapping keeps the public getters free of checked exceptions.
            throw new RuntimeException(eSql);
        }
    }
}
