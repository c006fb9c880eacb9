/*
 * Concrete AgbActivity that wires up its views through the androidannotations notifier pattern.
 * onCreate registers the activity as a view-change listener, and the later setContentView fires
 * onViewChanged, which looks up the views, attaches the accept click, and calls init. The "url"
 * extra is copied into the url field before that happens. IntentBuilder_ builds the start intent
 * and carries the url extra.
 */
package de.obviza.sync2.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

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

public final class AgbActivity_ extends AgbActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the current one, so
        // registerOnViewChangedListener in init_ attaches to it; the previous notifier is put back
        // straight after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that url already holds the extra when init later reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged and thus init, so the views are bound by the
        // time the page load starts.
        setContentView(R.layout.sync2_activity_agb);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so setting any new content view binds the views
        // again and reruns init, which reloads the page.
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

    public static AgbActivity_.IntentBuilder_ intent(Context context) {
        return new AgbActivity_.IntentBuilder_(context);
    }

    public static AgbActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AgbActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; only the accept button is checked
        // before use.
        mProgressBar = (android.widget.ProgressBar) hasViews.internalFindViewById(R.id.progress);
        mContentView = (android.view.View) hasViews.internalFindViewById(de.obviza.shared.R.id.content);
        mWebView = (android.webkit.WebView) hasViews.internalFindViewById(R.id.webView);
        mAcceptButton = (android.widget.Button) hasViews.internalFindViewById(R.id.acceptButton);
        if (mAcceptButton != null) {
            mAcceptButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgbActivity_.this.onAcceptButtonClicked();
                }
            });
        }
        // Called last, after every field is assigned, because init uses mWebView.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both home items are handed to the base class's handlers; any other item goes to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                return onHomeClicked_v11();
            case R.id.home_menu_item:
                return onHomeClicked();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored with putBean.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectExtras_() {
        // Without the extra, url keeps its value, null on first creation, which makes init build
        // the default URL.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<AgbActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AgbActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AgbActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start delivers the result to that fragment; an Activity context gets it
            // through ActivityCompat; any other context cannot receive results, so it is started
            // normally and requestCode is dropped.
            if (fragmentSupport_ != null) {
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

        public AgbActivity_.IntentBuilder_ url(String url) {
            // Uses the key "url", the same as URL_EXTRA and AgbActivity.URL, which injectExtras_
            // reads.
            return super.extra("url", url);
        }

    }

}
