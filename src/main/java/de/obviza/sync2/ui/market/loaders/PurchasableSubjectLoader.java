/*
 * Produces two book lists for the shop in one background load: a main list for the current shop
 * region and an additional list for the other region, both from the same query. The constructor
 * used picks the query: popular books by default, filtered books for a SelectedFilter, or a text
 * search. The combined result is kept between starts, except for the popular list, which is loaded
 * again on every start.
 */
package de.obviza.sync2.ui.market.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.content.dao.shop.BookDao;
import de.obviza.sync2.db.shop.ShopDaoFactory;
import de.obviza.sync2.db.shop.entity.BookEntity;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.market.models.CombineShopBookResults;
import de.obviza.sync2.ui.market.models.SelectedFilter;

import java.util.ArrayList;
import java.util.List;

public class PurchasableSubjectLoader extends AsyncTaskLoader<CombineShopBookResults> {
    /**
     * Query kinds stored in type. The field default of 100 equals POPULAR, so the three-argument
     * constructor on its own selects the popular list.
     */
    private static final int POPULAR = 100;
    private static final int FILTERS = 101;
    private static final int SEARCH = 102;

    private CombineShopBookResults searchResult;
    private SelectedFilter filters;
    private String search;
    private int type = 100;
    private boolean isAustrianShop;
    private boolean isDeepLink;
    private List<BookEntity> booksListaAditional;
    private List<BookEntity> booksList;

    private BookDao dao = ShopDaoFactory.getBookDao();

    public PurchasableSubjectLoader(Context context, SelectedFilter filters, boolean isDeepLink, boolean isAustrianShop) {
        this(context, isDeepLink, isAustrianShop);
        this.filters = filters;
        type = FILTERS;
    }

    public PurchasableSubjectLoader(Context context, String search, boolean isDeepLink, boolean isAustrianShop) {
        this(context, isDeepLink, isAustrianShop);
        this.search = search;
        type = SEARCH;
    }

    public PurchasableSubjectLoader(Context context, boolean isDeepLink, boolean isAustrianShop) {
        super(context);
        this.isDeepLink = isDeepLink;
        this.isAustrianShop = isAustrianShop;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // The popular list is never served from a previous result: the cached value is dropped and
        // a load forced on each start.
        if (type == POPULAR) {
            searchResult = null;
            forceLoad();
        }

        if (searchResult == null) {
            forceLoad();
        }
    }

    @Override
    public CombineShopBookResults loadInBackground() {
        booksList = new ArrayList<>();
        booksListaAditional = new ArrayList<>();
        searchResult = new CombineShopBookResults();
        // The region flag given to the constructor is replaced by the stored preference on each
        // load, so the lists follow the current setting rather than the one at construction.
        isAustrianShop = (Boolean) Preferences.IS_AUSTRIAN_SHOP.getValue(getContext());

        try {
            switch (type) {
                case POPULAR:
                    // Each case runs the same query twice with the region flag inverted. For
                    // example, with the Austrian shop active, main holds the Austrian results and
                    // additional the non-Austrian ones.
                    booksList = dao.getPopular(isDeepLink, isAustrianShop);
                    booksListaAditional = dao.getPopular(isDeepLink, !isAustrianShop);
                    break;
                case FILTERS:
                    booksList = dao.getFiltered(filters, isDeepLink, isAustrianShop);
                    booksListaAditional = dao.getFiltered(filters, isDeepLink, !isAustrianShop);
                    break;
                case SEARCH:
                    booksList = dao.getSearchResult(search, isDeepLink, isAustrianShop);
                    booksListaAditional = dao.getSearchResult(search, isDeepLink, !isAustrianShop);
                    break;
            }
            searchResult.setMainSearchResults(booksList);
            searchResult.setAdditionalSearchResults(booksListaAditional);
        } catch (Exception e) {
        }
        // When any query throws, the setters are skipped and the returned result carries null
        // lists rather than empty ones.
        return searchResult;
    }
}
