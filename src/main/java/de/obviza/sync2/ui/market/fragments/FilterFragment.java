/*
 * Shows one kind of shop filter (language, location or publisher) as a grid of entries.
 * newInstance stores the kind in the arguments. onViewCreated sizes the grid from the screen
 * rotation and starts a loader whose id is that kind. onCreateLoader builds a FiltersLoader for
 * the matching entity class and shop region, and onLoadFinished wraps the result in a
 * FilterGridAdapter tagged with the same id. While started, the fragment listens for local init
 * broadcasts and reloads the same kind when initialisation finishes.
 */
package de.obviza.sync2.ui.market.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.shop.entity.IShopFilter;
import de.obviza.sync2.db.shop.entity.LanguageEntity;
import de.obviza.sync2.db.shop.entity.LocationEntity;
import de.obviza.sync2.db.shop.entity.PublisherEntity;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.market.adapters.FilterGridAdapter;
import de.obviza.sync2.ui.market.loaders.FiltersLoader;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.List;

public class FilterFragment extends Fragment {

    public static final String TAG = FilterFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the filter kind and getFilterType reads it back.
     */
    private static final String SELECTED_FILTER_KEY = "selected filter";

    /**
     * Replaced by a new adapter on each finished load of a known filter id.
     */
    private FilterGridAdapter mFilterAdapter;

    private ProgressBar mProgressBar;
    private RecyclerView filterList;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Loader callbacks that load the filter entries of the shop
     */
    LoaderManager.LoaderCallbacks<List<IShopFilter>> mFilterLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<IShopFilter>>() {
        @NonNull
        @Override
        public Loader<List<IShopFilter>> onCreateLoader(int id, Bundle args) {
            // The progress bar shows from the moment a load is requested until onLoadFinished
            // receives a non-empty list.
            switchProgress(true);
            // The shop region is read when the loader is created, so a region change only takes
            // effect once the loader is restarted.
            boolean isAustrianShop = (Boolean) Preferences.IS_AUSTRIAN_SHOP.getValue(getContext());
            // The loader id picks the entity class to load; an id other than the three filter
            // loader ids falls back to languages.
            if (id == R.id.filter_language_loader) {
                return new FiltersLoader<>(getContext(), LanguageEntity.class, isAustrianShop);
            } else if (id == R.id.filter_location_loader) {
                return new FiltersLoader<>(getContext(), LocationEntity.class, isAustrianShop);
            } else if (id == R.id.filter_publisher_loader) {
                return new FiltersLoader<>(getContext(), PublisherEntity.class, isAustrianShop);
            } else {
                return new FiltersLoader<>(getContext(), LanguageEntity.class, isAustrianShop);
            }

        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<IShopFilter>> loader,
                                   List<IShopFilter> data) {
            // An empty list keeps the progress bar visible; a later callback_init_finished
            // broadcast restarts this loader, which gives it another chance to fill the grid.
            switchProgress(data.isEmpty());
            int id = loader.getId();
            if (id == R.id.filter_language_loader) {
                // The loader id is passed to the adapter along with the entries; the cast needs
                // the host activity to be a MarketActivity.
                mFilterAdapter = new FilterGridAdapter((MarketActivity) getActivity(), data, R.id.filter_language_loader);
            } else if (id == R.id.filter_location_loader) {
                mFilterAdapter = new FilterGridAdapter((MarketActivity) getActivity(), data, R.id.filter_location_loader);
            } else if (id == R.id.filter_publisher_loader) {
                mFilterAdapter = new FilterGridAdapter((MarketActivity) getActivity(), data, R.id.filter_publisher_loader);
            }
            filterList.setAdapter(mFilterAdapter);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<List<IShopFilter>> loader) {

        }
    };

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        @MainThread
        public void onReceive(Context context, Intent intent) {
            // Only the finished action causes a reload, with the same filter kind as the first
            // load; the failed action is received but has no effect here.
            if ("callback_init_finished".equals(intent.getAction())) {
                getLoaderManager().restartLoader(getFilterType(), null, mFilterLoaderCallbacks);
            }
        }
    };

    public FilterFragment() {
    }

    /**
     * The filterType value is used directly as the loader id, so it is expected to be one of the
     * filter loader ids; any other value loads languages.
     */
    public static FilterFragment newInstance(int filterType) {
        Bundle args = new Bundle();
        args.putInt(SELECTED_FILTER_KEY, filterType);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so reloads triggered by broadcasts only
        // happen while the fragment is started.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback_init_finished");
        intentFilter.addAction("callback_init_failed");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sync2_market_filter_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        filterList = (RecyclerView) view.findViewById(R.id.filter_list);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);

        // A rotation of 90 or 270 degrees counts as landscape. For example, ROTATION_270 takes the
        // market_columns_landscape count, and ROTATION_0 or ROTATION_180 take the portrait count.
        WindowManager windowManager = (WindowManager) ApplicationTrainer
                .getAppContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int loc = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ?
                ApplicationTrainer.getAppContext().getResources().getInteger(R.integer.market_columns_landscape)
                : ApplicationTrainer.getAppContext().getResources().getInteger(R.integer.market_columns_portrait);

        // Load the selected filter, or the default filter if none was given
        mLayoutManager = new GridLayoutManager(getContext(), loc);
        filterList.setLayoutManager(mLayoutManager);
        // restartLoader discards any earlier loader with this id, so a recreated view loads afresh
        // and binds a new adapter to its new RecyclerView.
        getLoaderManager().restartLoader(getFilterType(), null, mFilterLoaderCallbacks);
    }

    @Override
    public void onStop() {
        // Any exception from unregistering is ignored so that super.onStop still runs.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }
        super.onStop();
    }

    /**
     * Falls back to MarketActivity.FILTER_TYPE when there are no arguments or the key is absent.
     */
    private int getFilterType() {
        Bundle args = getArguments();
        return args != null ? args.getInt(SELECTED_FILTER_KEY, MarketActivity.FILTER_TYPE)
                : MarketActivity.FILTER_TYPE;
    }

    private void switchProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
