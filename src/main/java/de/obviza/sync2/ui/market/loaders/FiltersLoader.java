/*
 * Loads the selectable values for one shop filter kind (language, location or publisher), limited
 * by whether the Austrian shop is active. The constructor picks the matching DAO from the entity
 * class. loadInBackground then dispatches on that DAO's type to its filter query. The list is kept
 * so later starts skip the query, and stopping cancels a running load.
 */
package de.obviza.sync2.ui.market.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.j256.ormlite.dao.BaseDaoImpl;

import de.obviza.sync2.db.content.dao.shop.LanguageDao;
import de.obviza.sync2.db.content.dao.shop.LocationDao;
import de.obviza.sync2.db.content.dao.shop.PublisherDao;
import de.obviza.sync2.db.shop.ShopDaoFactory;
import de.obviza.sync2.db.shop.entity.IShopFilter;
import de.obviza.sync2.db.shop.entity.LanguageEntity;
import de.obviza.sync2.db.shop.entity.LocationEntity;
import de.obviza.sync2.db.shop.entity.PublisherEntity;

import java.util.List;

public class FiltersLoader<T extends IShopFilter> extends AsyncTaskLoader<List<T>> {
    private List<T> filterData;
    private List<T> filters;
    private BaseDaoImpl dao;
    private boolean isAustrianShop;

    public FiltersLoader(Context context, Class<? extends T> clazz, boolean isAustrianShop) {
        super(context);
        this.isAustrianShop = isAustrianShop;

        // A class other than these three leaves dao null, so no branch in loadInBackground matches
        // and the load returns the previous filterData, which is null at first.
        if (LanguageEntity.class.equals(clazz)) dao = ShopDaoFactory.getLanguageDao();
        else if (LocationEntity.class.equals(clazz)) dao = ShopDaoFactory.getLocationDao();
        else if (PublisherEntity.class.equals(clazz)) dao = ShopDaoFactory.getPublisherDao();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (filterData == null) {
            forceLoad();
        }
    }

    @Override
    public List<T> loadInBackground() {
        // The casts to List<T> are unchecked and match only when the entity class given to the
        // constructor is the one whose DAO was chosen for it.
        if (dao instanceof PublisherDao)
            filterData = (List<T>) ((PublisherDao) dao).getActivePublisher(isAustrianShop);
        else if (dao instanceof LanguageDao)
            filterData = (List<T>) ((LanguageDao) dao).getLanguagesForFilter(isAustrianShop);
        else if (dao instanceof LocationDao)
            filterData = (List<T>) ((LocationDao) dao).getLocationFilter(isAustrianShop);

        return filterData;
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
