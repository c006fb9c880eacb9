/*
 * Subclass of WebViewActivity that fills its title and url fields from the launching intent, finds
 * the web view once the layout is set, and starts itself through a fluent intent builder. onCreate
 * makes this instance's OnViewChangedNotifier the current one while init_ registers the activity
 * as a listener and reads the extras. It then restores the previous notifier and sets the layout.
 * Each setContentView overload notifies the listener, which looks up the web view and calls
 * init(). The builder writes extras under the same keys that injectExtras_ reads back.
 */
package de.obviza.sync2.ui.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import de.obviza.freeversion.beta.R;

public final class WebViewActivity_
        extends WebViewActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra key shared by IntentBuilder_.title and injectExtras_; changing it on one side only
     * would break the hand-off of the title.
     */
    public static final String TITLE_EXTRA = "title";

    public static final String URL_EXTRA = "url";

    /**
     * Collects the listeners registered while it is the current notifier and calls them from the
     * setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans keyed by their class: a second putBean for the same class replaces the first, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers both init_ and super.onCreate, so registerOnViewChangedListener adds
        // this activity to its own notifier; putting the old notifier back keeps the swap local to
        // this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, so the override below fires
        // onViewChanged only now; before this line the webView field is unset.
        setContentView(R.layout.sync2_webview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id that the current layout does not contain.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the content is in place, so any later layout change triggers a fresh view
        // lookup and another init() call.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // webView stays null if the layout has no webView1 view; init() runs after the lookup so
        // it can use the field.
        webView = hasViews.internalFindViewById(R.id.webView1);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id_ = item.getItemId();
        // Both home ids are handled here and return their handler's result; any other item goes to
        // the superclass.
        if (id_ == android.R.id.home) {
            return onHomeClicked_v11();
        } else if (item.getItemId() == R.id.home_menu_item) {
            return onHomeClicked();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only keys present in the extras overwrite the fields; null extras or a missing key keep
     * whatever value the field already had.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras updates title and url for a new intent, but onViewChanged and
        // init() are not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context; the fragment is kept so that a result
            // is delivered back to it.
            super(fragment.getActivity(), WebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three ways to start: through the fragment, through an Activity context
            // with the stored lastOptions, or through a plain startActivity for any other context,
            // which ignores requestCode.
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
         * Stores the value under the key that injectExtras_ reads into title.
         */
        public IntentBuilder_ title(String extraValue) {
            return super.extra(TITLE_EXTRA, extraValue);
        }

        public IntentBuilder_ url(String extraValue) {
            return super.extra(URL_EXTRA, extraValue);
        }

    }

}
