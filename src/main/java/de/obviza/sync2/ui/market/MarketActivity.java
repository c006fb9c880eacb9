/*
 * Runs the shop screen in one container that switches between the book list, a filter picker and a
 * book's details. The filter buttons open the picker on the back stack. A choice updates the kept
 * SelectedFilter, pops the picker and puts a new list in its place. The filter lives in this
 * activity, is handed out through GetFilter and is saved with the instance state. The fragments
 * themselves are restored by the fragment manager.
 */
package de.obviza.sync2.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseS2NavigationDrawerAct;
import de.obviza.sync2.ui.market.fragments.BookDetailsFragment;
import de.obviza.sync2.ui.market.fragments.FilterFragment;
import de.obviza.sync2.ui.market.fragments.MarketListFragment;
import de.obviza.sync2.ui.market.models.SelectedFilter;

/**
 * The shop: the list of books in the market container, narrowed by language, publisher and
 * location filters, and the details of one book. The extras "lang", "publisher" and "location"
 * preset the filter, which the saved state keeps; "bookid" (with "deepLink", "linkType;" and
 * "inappid") opens a book directly.
 */
public class MarketActivity extends BaseS2NavigationDrawerAct implements GetFilter {

    /** Loader id of the filter lists. */
    public static final int FILTER_TYPE = 1;

    /** Key of the chosen filter in the saved state. */
    private static final String FILTER_KEY = "filter";

    /**
     * The filter is created at once so getFilter has an object even before onCreate replaces it.
     * resetFilter also swaps in a new empty filter instead of clearing this one.
     */
    private SelectedFilter filter = new SelectedFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_market);
        Intent intent = getIntent();
        // A saved filter takes precedence over the extras, so choices made on screen survive
        // recreation instead of falling back to the launch values.
        filter = savedInstanceState != null ? (SelectedFilter) savedInstanceState.getSerializable(FILTER_KEY)
                : new SelectedFilter(intent.getStringExtra("lang"), intent.getStringExtra("publisher"),
                intent.getStringExtra("location"));

        findViewById(R.id.language_filter).setOnClickListener(v -> showFilter(SelectedFilter.TYPE_LANGUAGE));
        findViewById(R.id.publisher_filter).setOnClickListener(v -> showFilter(SelectedFilter.TYPE_PUBLISHER));
        findViewById(R.id.location_filter).setOnClickListener(v -> showFilter(SelectedFilter.TYPE_LOCATION));
        // On every back stack change where the container holds anything but book details, the
        // filter buttons are shown again. For example, this happens after backing out of the
        // details into the list.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (!(getSupportFragmentManager().findFragmentById(R.id.market_container) instanceof BookDetailsFragment)) {
                findViewById(R.id.filters_buttons).setVisibility(View.VISIBLE);
            }
        });

        // Only a fresh start builds the list and follows a book link, because on recreation the
        // restored fragments are already in place.
        if (savedInstanceState == null) {
            showList();
            String bookId = intent.getStringExtra("bookid");
            if (!TextUtils.isEmpty(bookId)) {
                // The details go on the back stack above the list, so pressing back from a linked
                // book returns to the shop list.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.market_container, BookDetailsFragment.newInstance(bookId,
                                intent.getBooleanExtra("deepLink", false), false,
                                intent.getStringExtra("inappid"), intent.getIntExtra("linkType;", 0), false))
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(FILTER_KEY, filter);
    }

    private void showList() {
        findViewById(R.id.filters_buttons).setVisibility(View.VISIBLE);
        // This transaction adds no back stack entry, because the list is the base screen that back
        // from a picker or from details returns to.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.market_container, new MarketListFragment(), MarketListFragment.TAG)
                .commit();
    }

    private void showFilter(int filterType) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.market_container, FilterFragment.newInstance(filterType))
                .addToBackStack(null)
                .commit();
    }

    /** A chosen filter value; the others stay as they are. The list is then shown again. */
    public void onFilterSelected(String language, String publisher, String location) {
        // A null value means that part was not chosen. For example, picking only a publisher keeps
        // the current language and location.
        if (language != null) {
            filter.setLanguage(language);
        }
        if (publisher != null) {
            filter.setPublisher(publisher);
        }
        if (location != null) {
            filter.setLocation(location);
        }
        getSupportFragmentManager().popBackStack();
        showList();
    }

    public void openDetailsFragment(String bookId) {
        findViewById(R.id.filters_buttons).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.market_container, BookDetailsFragment.newInstance(bookId, false, false, null, 0, false))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public SelectedFilter getFilter() {
        return filter;
    }

    @Override
    public void setFilter(SelectedFilter filter) {
        this.filter = filter;
    }

    @Override
    public void resetFilter() {
        filter = new SelectedFilter();
    }
}
