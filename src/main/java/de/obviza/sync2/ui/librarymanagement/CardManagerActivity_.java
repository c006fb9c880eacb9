/*
 * Extends CardManagerActivity by filling its fields from the intent extras, saved state, retained
 * objects and the inflated layout. onCreate swaps in this activity's view notifier and runs init_,
 * which restores retained lists, reads extras and reads saved fields. After super.onCreate it sets
 * the card layout, which triggers onViewChanged to look up views, attach click listeners and call
 * init. Phase, unit and card selections survive configuration changes through
 * NonConfigurationInstancesHolder, while the search query, filter visibility and selected set go
 * through the saved-instance bundle. IntentBuilder_ builds the launch intent with the subject id
 * and name.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardManagerActivity_
        extends CardManagerActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys written by IntentBuilder_ and read back by injectExtras_.
     */
    public static final String SUBJECT_ID_EXTRA = "subjectId";
    public static final String SUBJECT_NAME_EXTRA = "subjectName";
    /**
     * The notifier that onViewChanged listens on; every setContentView variant fires it after the
     * layout changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class object store for getBean and putBean; there is one object per class key, and a
     * later put replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only around init_ and super.onCreate, so the
        // registration in init_ lands on this activity's notifier; the previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, but the override still fires onViewChanged
        // because it uses the instance notifier directly.
        setContentView(de.obviza.freeversion.beta.R.layout.sync2_library_manager_card);
    }

    /**
     * The cast is unchecked, so the caller's expected type must match the view with that id, or a
     * ClassCastException occurs where the result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Calls the super version to get the whole holder, because this class's override returns
        // only the wrapped superclass object.
        NonConfigurationInstancesHolder nonConfigurationInstances =
                (NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance();
        // This is null on a fresh start, and the fields then keep their initial values.
        if (nonConfigurationInstances != null) {
            mPhases = nonConfigurationInstances.mPhases;
            mUnits = nonConfigurationInstances.mUnits;
            cardSelectedItems = nonConfigurationInstances.cardSelectedItems;
        }
        // Extras are read before the saved bundle, and both are read before super.onCreate, so the
        // superclass sees these values from the start.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CardManagerActivity_.IntentBuilder_ intent(Context context) {
        return new CardManagerActivity_.IntentBuilder_(context);
    }

    public static CardManagerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CardManagerActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup can give null if the layout lacks that id, and the listeners below are
        // attached only to views that were found.
        mProgressBar = hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.progress);
        resetButton = (View) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.resetButton);
        emptyView = (View) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.emptyView);
        noResultText = (TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.tv_no_result);
        mSearch = (SearchView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.searchView);
        editButton = (Button) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.editButton);
        cardsList = (RecyclerView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.cardList);
        if (mSearch != null) {
            mSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CardManagerActivity_.this.onSearchClick();
                }
            });
        }
        if (resetButton != null) {
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CardManagerActivity_.this.onResetButtonClick(view);
                }
            });
        }
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CardManagerActivity_.this.OnEditButtonClick();
                }
            });
        }
        // Runs last, after every view field is bound and its listener set.
        init();
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // Unwraps the holder, so callers get only what the superclass retained, or null when
        // nothing was retained.
        NonConfigurationInstancesHolder retrieved = (NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance();
        return (retrieved == null ? null : retrieved.superNonConfigurationInstance);
    }

    @Override
    public NonConfigurationInstancesHolder onRetainCustomNonConfigurationInstance() {
        final NonConfigurationInstancesHolder holder = new NonConfigurationInstancesHolder();
        // The superclass's own retained object is kept inside the holder, so it still gets that
        // object back after the configuration change.
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder.mPhases = mPhases;
        holder.mUnits = mUnits;
        holder.cardSelectedItems = cardSelectedItems;
        return holder;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(de.obviza.freeversion.beta.R.menu.cards_library_management, menu);
        menuFilter = menu.findItem(de.obviza.freeversion.beta.R.id.menu_filter);
        menuSelectAll = menu.findItem(de.obviza.freeversion.beta.R.id.menu_select_all);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the home menu item, filter and select-all are matched in that order. Filter and
        // select-all always report handled, and any other id falls through to the superclass.
        final int itemId_ = item.getItemId();
        boolean _handled  = true;
        if (itemId_ == android.R.id.home) {
            _handled = onHomeClicked_v11();
        } else {
            if (itemId_ == de.obviza.freeversion.beta.R.id.home_menu_item) {
                _handled = onHomeClicked();
            } else {
                if (itemId_ == de.obviza.freeversion.beta.R.id.menu_filter) {
                    toggleFilter();
                } else {
                    if (itemId_ == de.obviza.freeversion.beta.R.id.menu_select_all) {
                        selectAll();
                    } else {
                        _handled = super.onOptionsItemSelected(item);
                    }
                }
            }
        }
        return _handled;
    }

    /**
     * A missing key leaves the field as it was, so a new intent without that extra keeps the
     * earlier value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
                subjectId = extras_.getString(SUBJECT_ID_EXTRA);
            }
            if (extras_.containsKey(SUBJECT_NAME_EXTRA)) {
                subjectName = extras_.getString(SUBJECT_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that subjectId and subjectName follow the new intent.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putCharSequence("searchActionViewQuery", searchActionViewQuery);
        outState.putBoolean("isFilterVisible", isFilterVisible);
        outState.putSerializable("selected", selected);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // There is no bundle on a first launch, so the fields keep their defaults.
        if (savedInstanceState == null) {
            return ;
        }
        searchActionViewQuery = ((CharSequence) savedInstanceState.getCharSequence("searchActionViewQuery"));
        isFilterVisible = savedInstanceState.getBoolean("isFilterVisible");
        // Cast back to HashSet, matching the set stored here with putSerializable.
        selected = ((HashSet) savedInstanceState.getSerializable("selected"));
    }

    /**
     * Holds the objects carried across a configuration change, plus whatever the superclass itself
     * retained.
     */
    private static class NonConfigurationInstancesHolder {

        public List<String> mPhases;
        public List<String> mUnits;
        public SparseBooleanArray cardSelectedItems;
        public Object superNonConfigurationInstance;
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CardManagerActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CardManagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CardManagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A builder made from a fragment starts through that fragment, so the result goes to
            // it. A context that is not an Activity cannot receive a result, so it falls back to
            // startActivity and the request code is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under SUBJECT_ID_EXTRA, which injectExtras_ reads into subjectId.
         */
        public CardManagerActivity_.IntentBuilder_ subjectId(String subjectId) {
            return super.extra(SUBJECT_ID_EXTRA, subjectId);
        }

        /**
         * Stores the value under SUBJECT_NAME_EXTRA, which injectExtras_ reads into subjectName.
         */
        public CardManagerActivity_.IntentBuilder_ subjectName(String subjectName) {
            return super.extra(SUBJECT_NAME_EXTRA, subjectName);
        }

    }
}
