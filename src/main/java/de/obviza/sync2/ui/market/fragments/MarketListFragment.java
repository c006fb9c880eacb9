/*
 * Shows shop books for the host MarketActivity, either as a shuffled grid of favourites or as a
 * list of filter or search results. It also drives the search box and the country spinner that
 * live in the activity's toolbar. getLoaderId picks a loader from the host's SelectedFilter and
 * the current search text, and the loader callbacks turn a CombineShopBookResults into the grid,
 * the list or a no-result panel. The fields selectedFilter, mSearchText and isAustrianShop are
 * read when a loader is created, so a change to them only counts after a restart. Local
 * billing-init broadcasts received between onStart and onStop reload the favourites or show a
 * failure message.
 */
package de.obviza.sync2.ui.market.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.shop.entity.BookEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.market.GetFilter;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.market.adapters.BookGridAdapter;
import de.obviza.sync2.ui.market.adapters.BookListAdapter;
import de.obviza.sync2.ui.market.loaders.PurchasableSubjectLoader;
import de.obviza.sync2.ui.market.models.CombineShopBookResults;
import de.obviza.sync2.ui.market.models.SelectedFilter;
import de.obviza.sync2.ui.shop.billing.ShopService2_;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MarketListFragment extends Fragment implements SearchView.OnQueryTextListener {

    public static final String TAG = MarketListFragment.class.getSimpleName();

    /**
     * The host activity, seen through GetFilter; it supplies and resets the selected filter.
     */
    private GetFilter mContext;
    private BookListAdapter mListAdapter;
    private BookGridAdapter mGridAdapter;
    private ProgressBar mProgressBar;
    private SelectedFilter selectedFilter;
    private RecyclerView marketList;
    private View noResult;
    private Button newSearchButton;
    private TextView searchResult;
    private TextView noResultTitle;
    private TextView noResultSubtitle;
    private String mSearchText;
    private RecyclerView.LayoutManager mLayoutManager;
    private SearchView searchView;
    private Spinner spinner;
    private ImageView spinnerImage;
    /**
     * Mirrors the IS_AUSTRIAN_SHOP preference. It is passed to every loader and adapter, and both
     * the spinner and the other-region results button flip it.
     */
    private boolean isAustrianShop;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement GetFilter.
        mContext = (GetFilter) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sync2_market_list_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback_init_finished");
        intentFilter.addAction("callback_init_failed");
        // Both init actions are handled by broadcastReceiver; unregistration happens in onStop.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Clear the title
        getActivity().setTitle("");
        // The toolbar setup runs first because it initialises isAustrianShop, which the loader
        // created below reads.
        setupTooBArItems();

        // The host's filter is read once per view creation and decides which loader getLoaderId
        // picks.
        selectedFilter = mContext.getFilter();
        marketList = (RecyclerView) view.findViewById(R.id.market_list);
        noResult = view.findViewById(R.id.search_no_result);
        newSearchButton = (Button) view.findViewById(R.id.no_result_button);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        searchResult = (TextView) view.findViewById(R.id.searchResult);
        noResultTitle = (TextView) view.findViewById(R.id.no_result_title);
        noResultSubtitle = (TextView) view.findViewById(R.id.no_result_subtitle);


        // Hide the keyboard when the user touches the book list
        marketList.setOnTouchListener((View v, MotionEvent event) -> {
            KeyboardUtil.hideKeyboard(getContext(), marketList);
            // Returning false lets the RecyclerView still handle the touch, so scrolling keeps
            // working.
            return false;
        });
        // initLoader reuses an existing loader with the same id, for example after a configuration
        // change, and delivers its last result instead of loading again.
        getLoaderManager().initLoader(getLoaderId(), null, mListLoaderCallbacks);
    }

    /**
     * All views used here belong to the activity's toolbar layout, not to this fragment's view, so
     * they are looked up through getActivity.
     */
    private void setupTooBArItems() {
        searchView = (SearchView) getActivity().findViewById(R.id.sv_new_search);
        // Remove the underline
        searchView.findViewById(de.obviza.shared.R.id.search_plate)
                .setBackgroundColor(getResources().getColor(R.color.list_item_background));
        ((EditText) searchView.findViewById(de.obviza.shared.R.id.search_src_text)).setTextColor(ThemeUtil.getAttributeColor(getContext(), R.attr.mainTextColor));

        searchView.setQueryHint(getString(R.string.sync2_search));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(() -> {
            // Only clear the focus instead of closing the search view
            searchView.clearFocus();
            return true;
        });

        // Setup the spinner
        spinner = (Spinner) getActivity().findViewById(R.id.langCodeSpinner);
        spinnerImage = (ImageView) getActivity().findViewById(R.id.spinnerImage);
        // Clicks on the arrow image are forwarded to the spinner so that its dropdown opens.
        spinnerImage.setOnClickListener(view -> spinner.performClick());
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.shop_country_filter, R.layout.shop_spinner_item);

        isAustrianShop = (Boolean) Preferences.IS_AUSTRIAN_SHOP.getValue(getContext());
        spinner.setAdapter(adapter);
        // Position 1 stands for the Austrian shop and position 0 for the other one, so the order
        // of shop_country_filter must match.
        spinner.setSelection(isAustrianShop ? 1 : 0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The preference is written on every selection, even when the region stays the
                    // same.
                    Preferences.IS_AUSTRIAN_SHOP.setValue(getActivity(), position == 1);
                    // The spinner also reports the selection set just above; comparing it with
                    // isAustrianShop keeps that call from resetting the host's filter.
                    if (isAustrianShop != (position == 1)) {
                        mContext.resetFilter();
                        isAustrianShop = position == 1;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }
    }


    /**
     * Loader callbacks that load the books of the shop
     */
    LoaderManager.LoaderCallbacks<CombineShopBookResults> mListLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<CombineShopBookResults>() {
                @NonNull
                @Override
                public Loader<CombineShopBookResults> onCreateLoader(int id, Bundle args) {
                    // Each new loader shows the progress bar, and onLoadFinished decides whether
                    // it stays visible.
                    showProgress(true);
                    // The filter loader takes the SelectedFilter and the search loader takes the
                    // cleaned search text; any other id, in practice the favourites loader, takes
                    // neither.
                    if (id == R.id.book_filter_loader) {
                        return new PurchasableSubjectLoader(getContext(), selectedFilter, false, isAustrianShop);
                    } else if (id == R.id.book_search_loader) {
                        return new PurchasableSubjectLoader(getContext(), mSearchText, false, isAustrianShop);
                    } else {
                        return new PurchasableSubjectLoader(getContext(), false, isAustrianShop);
                    }
                }

                @Override
                public void onLoadFinished(@NonNull Loader<CombineShopBookResults> loader,
                                           CombineShopBookResults data) {
                    if (loader.getId() == R.id.book_favorite_loader) {
                        final boolean isEmpty = data.getMainSearchResults().isEmpty();
                        if (isEmpty) {
                            showProgress(true);
                        } else {
                            showProgress(false);
                        }
                    } else {
                        showProgress(false);
                    }

                    // There are three outcomes: no results in either region, results only in the
                    // other region, or results in the chosen region.
                    if (data.getMainSearchResults().isEmpty() && data.getAdditionalSearchResults().isEmpty()) {
                        noResultTitle.setText(R.string.no_result_title);
                        noResultSubtitle.setText(R.string.no_result_subtitle);
                        newSearchButton.setText(R.string.no_result_button);
                        // The button clears the host's filter and reloads the favourites. It first
                        // starts the shop service init when a favourites loader exists and the
                        // grid adapter is empty.
                        newSearchButton.setOnClickListener(view -> {
                            mContext.setFilter(new SelectedFilter());
                            if (getLoaderManager().getLoader(R.id.book_favorite_loader) != null && mGridAdapter != null && mGridAdapter.getItemCount() == 0) {
                                ShopService2_.intent(getContext()).init().start();
                            }
                            getLoaderManager().restartLoader(R.id.book_favorite_loader, null, mListLoaderCallbacks);
                        });
                        searchResult.setVisibility(View.GONE);
                        noResult.setVisibility(View.VISIBLE);
                        showProgress(false);
                        // Logs the empty result with the filter's language, publisher and
                        // location, the region code "AU" or "DE", and whether the user is logged
                        // out.
                        AmplitudeEventHelper.logAmplitudeEvent("empty shop result",
                                null, AmplitudeEventHelper.setShopEmptyEventParam(selectedFilter.getLanguage(),
                                        selectedFilter.getPublisher(), selectedFilter.getLocation(), isAustrianShop ? "AU" : "DE",
                                        UserManager.isUserLoggedOut(getContext())));
                    } else if (data.getMainSearchResults().isEmpty() && !data.getAdditionalSearchResults().isEmpty()) {
                        showProgress(false);
                        // The title names the current region, and the subtitle names the other
                        // region and its result count. For example, in the German shop with 3
                        // Austrian hits, the title says Germany and the subtitle says Austria and
                        // 3.
                        noResultTitle.setText(getString(R.string.msg_shop_more_results_title, isAustrianShop ? getString(R.string.txt_shop_austria) : getString(R.string.txt_shop_germany)));
                        noResultSubtitle.setText(getString(R.string.msg_shop_more_results_subtitle, !isAustrianShop ? getString(R.string.txt_shop_austria) : getString(R.string.txt_shop_germany), data.getAdditionalSearchResults().size()));
                        newSearchButton.setText(R.string.btn_shop_show_results);
                        searchResult.setVisibility(View.GONE);
                        newSearchButton.setOnClickListener(view -> {
                            // The field is flipped before setSelection, so the spinner callback
                            // sees no change and does not reset the filter, while it still stores
                            // the new region in the preference.
                            isAustrianShop = !isAustrianShop;
                            spinner.setSelection(isAustrianShop ? 1 : 0);
                            noResult.setVisibility(View.GONE);
                            // Shows the other region's results captured from this load result,
                            // without starting a new loader.
                            setupList(data.getAdditionalSearchResults());

                            KeyboardUtil.hideKeyboard(getContext(), noResult);
                        });
                        noResult.setVisibility(View.VISIBLE);
                    } else {
                        noResult.setVisibility(View.GONE);

                        if (loader.getId() == R.id.book_favorite_loader) {
                            searchResult.setVisibility(View.GONE);
                            WindowManager windowManager = (WindowManager) ApplicationTrainer.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                            int rotation = windowManager.getDefaultDisplay().getRotation();
                            int loc = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ?
                                    ApplicationTrainer.getAppContext().getResources().getInteger(R.integer.market_columns_landscape)
                                    : ApplicationTrainer.getAppContext().getResources().getInteger(R.integer.market_columns_portrait);
                            // This local variable shadows the field, and the span lookup below
                            // refers to the local one.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), loc);
                            //To add header on top of grid
                            marketList.setLayoutManager(mLayoutManager);

                            // Shuffles the loader's result list in place with a time-seeded
                            // Random, so the favourites appear in a different order on each
                            // delivery.
                            Collections.shuffle(data.getMainSearchResults(), new Random(System.nanoTime()));
                            mGridAdapter = new BookGridAdapter((MarketActivity) getContext(), data.getMainSearchResults(), isAustrianShop);
                            marketList.setAdapter(mGridAdapter);
                            marketList.setItemAnimator(new DefaultItemAnimator());
                            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // Header rows take the whole width; with 3 columns a header
                                    // spans 3 and a book spans 1.
                                    return mGridAdapter.isHeader(position) ? mLayoutManager.getSpanCount() : 1;
                                }
                            });
                        } else {
                            // Filter and search results are shown as a single-column list.
                            setupList(data.getMainSearchResults());
                        }
                    }
                }

                @Override
                public void onLoaderReset(@NonNull Loader<CombineShopBookResults> loader) {

                }
            };

    /**
     * Precedence is filter, then search text, then favourites. For example, a set filter together
     * with the text "abc" still selects the filter loader.
     */
    public int getLoaderId() {
        if (SelectedFilter.hasFilter(selectedFilter)) return R.id.book_filter_loader;
        if (!TextUtils.isEmpty(mSearchText)) return R.id.book_search_loader;
        return R.id.book_favorite_loader;
    }

    /**
     * Shows the result count through a plural resource; for example, 1 book selects the singular
     * form and 5 the plural. It then binds a linear list adapter.
     */
    private void setupList(List<BookEntity> bookEntities) {
        searchResult.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        searchResult.setText(resources.getQuantityString(R.plurals.txt_search_results,
                bookEntities.size(), bookEntities.size()));

        mLayoutManager = new LinearLayoutManager(getContext());
        marketList.setLayoutManager(mLayoutManager);
        mListAdapter = new BookListAdapter((MarketActivity) getContext(),
                bookEntities, false, isAustrianShop);
        marketList.setAdapter(mListAdapter);
        marketList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Registered in onStart and unregistered in onStop, so broadcasts are only handled while the
     * fragment is started.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        @MainThread
        public void onReceive(Context context, Intent intent) {
            if ("callback_init_finished".equals(intent.getAction())) {
                onInitFinished();
            } else if ("callback_init_failed".equals(intent.getAction())) {
                onInitFailed();
            }
        }
    };

    //progress bar
    private void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submission to the SearchView's default handling, since the search
        // already runs on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // A recreated screen restores its empty search box before it resumes: no search, the
        // chosen filter stays
        if (!isResumed() && TextUtils.isEmpty(s)) {
            return true;
        }
        //Remove the previous filter
        mContext.setFilter(new SelectedFilter());
        // Hyphens are removed from the query, e.g. "a-b" becomes "ab". The emptiness check below
        // uses the cleaned text, so a query of only hyphens shows the favourites.
        mSearchText = s.replace("-", "");
        if (!TextUtils.isEmpty(mSearchText)) {
            getLoaderManager().restartLoader(R.id.book_search_loader, null, mListLoaderCallbacks);
        } else {
            getLoaderManager().restartLoader(R.id.book_favorite_loader, null, mListLoaderCallbacks);
        }
        return true;
    }

    private void onInitFailed() {
        // Hides the spinner left from a pending load before telling the user that initialisation
        // failed.
        showProgress(false);
        Toast.makeText(getContext(),
                R.string.billing_init_failed_message, Toast.LENGTH_LONG).show();
    }

    private void onInitFinished() {
        // The "market" boolean acts as a one-shot flag: the favourites reload only when it is set,
        // and clearing it stops later broadcasts from reloading again.
        boolean shouldUpdate =
                SharedPreferencesUtils.getBoolean(getContext(), "market", false);
        if (shouldUpdate) {
            getLoaderManager().restartLoader(R.id.book_favorite_loader, null, mListLoaderCallbacks);
            SharedPreferencesUtils.setBoolean(getContext(), "market", false);
            // The host's filter is cleared after the restart; this does not affect the favourites
            // loader, which does not take the filter.
            mContext.setFilter(new SelectedFilter());
        }
    }
}
