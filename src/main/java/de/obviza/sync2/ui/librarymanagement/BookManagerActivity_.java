/*
 * Binds BookManagerActivity to its layout and intent: it copies the mSelectMode extra into the
 * field, inflates the library layout, and in the view-changed callback looks up the progress
 * container and list, attaches click handlers and calls init. onCreate does this setup around
 * super.onCreate, so the extra is already read when the parent picks its loader. Every
 * setContentView variant notifies the listener, so views are bound again after any content change.
 * The nested IntentBuilder_ creates the intents, with select mode if asked, and starts them with
 * or without a result.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import de.obviza.freeversion.beta.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookManagerActivity_
    extends BookManagerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key; injectExtras_ reads it and IntentBuilder_.mSelectMode writes it, so both use this
     * constant.
     */
    public final static String M_SELECT_MODE_EXTRA = "mSelectMode";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier before init_ makes the listener registration there
        // land on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate because the parent reads mSelectMode there to
        // pick its loader.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and init runs only after
        // super.onCreate has started the loader.
        setContentView(R.layout.sync2_library_act);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static BookManagerActivity_.IntentBuilder_ intent(Context context) {
        return new BookManagerActivity_.IntentBuilder_(context);
    }

    public static BookManagerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BookManagerActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Beans are keyed by class; getBean returns null for a class that was never put, and the
     * unchecked cast relies on putBean having stored a matching value.
     */
    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Runs on each content-view change. Views missing from the layout come back null, and their
     * click handlers are skipped.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        progressContainer = hasViews.internalFindViewById(R.id.progress_container);
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        {
            View view = hasViews.internalFindViewById(R.id.buy_content);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        BookManagerActivity_.this.onMoreContentClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.add_cards);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        BookManagerActivity_.this.onMoreAddCard();
                    }

                }
                );
            }
        }
        // Takes the item from the adapter the ListView holds, which is the header wrapper once
        // init has run, so position i already accounts for the header row.
        if (mListView!= null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    BookManagerActivity_.this.listViewItemClicked(adapterView.getAdapter().getItem(i));
                }

            }
            );
        }
        init();
    }

    /**
     * The up arrow and the menu's home item go to two separate handlers of the parent; any other
     * item falls through to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return onHomeClicked_v11();
            case R.id.home_menu_item:
                return onHomeClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The field is only overwritten when the key is present, so an intent without it keeps the
     * current value, which is false by default.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_SELECT_MODE_EXTRA)) {
                mSelectMode = extras_.getBoolean(M_SELECT_MODE_EXTRA);
            }
        }
    }

    /**
     * Reading the extras again keeps mSelectMode in step with a replacement intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds intents for the activity; a builder made from a fragment routes the result back to
     * that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BookManagerActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BookManagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BookManagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment receives the result itself. Otherwise an Activity context starts for a result
         * with any stored options, and any other context can only start the activity plainly, so
         * no result comes back.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Writes the boolean extra that injectExtras_ reads; getSelectIntent calls this with true.
         */
        public BookManagerActivity_.IntentBuilder_ mSelectMode(boolean mSelectMode) {
            return super.extra(M_SELECT_MODE_EXTRA, mSelectMode);
        }

    }

}
