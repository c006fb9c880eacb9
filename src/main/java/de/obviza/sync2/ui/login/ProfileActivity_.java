/*
 * Extends ProfileActivity with its view wiring. onCreate registers this activity on its own
 * OnViewChangedNotifier, runs super.onCreate, restores the previous notifier and sets the profile
 * layout. That setContentView call fires onViewChanged, which fills the six view fields, attaches
 * the logout click handler and then calls init(). Unlike the login screen's counterpart it reads
 * no extras and restores no saved state; its IntentBuilder_ only chooses how the screen is
 * started.
 */
package de.obviza.sync2.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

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

public final class ProfileActivity_ extends ProfileActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Listeners registered while this notifier is current are the ones the setContentView
     * overrides notify.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean instances keyed by class for BeanHolder; a later put for the same class replaces the
     * earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current so init_ registers this activity on it, then swapped back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override below; the view fields stay null until then.
        setContentView(de.obviza.freeversion.beta.R.layout.sync2_activity_profile);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; returns null for an id absent from the layout.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds the fields and reruns init().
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

    public static ProfileActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileActivity_.IntentBuilder_(context);
    }

    public static ProfileActivity_.IntentBuilder_ intent(Fragment fragment) {
        // Results from startForResult on this builder go to the fragment.
        return new ProfileActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for the class.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // content uses the shared module's R and the others use the app's R; any missing id leaves
        // its field null.
        content = hasViews.internalFindViewById(de.obviza.shared.R.id.content);
        txtUserName = (EditText) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.editTextEmail);
        savePassword = (Switch) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.save_password);
        scroll = (ScrollView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.scroll);
        lockedSwitcherMessage = (TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.password_remember);
        actionButton = (TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.actionButton);
        {
            // The logout button has no field; it is found only to attach onLogoutClicked, and is
            // skipped if absent.
            View view = hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.btn_logout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProfileActivity_.this.onLogoutClicked();
                    }
                }
                );
            }
        }
        // Runs last, so ProfileActivity.init sees every field assigned.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same routing as the login screen: the platform home id first, then the app's home menu
        // item, otherwise the superclass.
        if (item.getItemId() == android.R.id.home) {
            return onHomeClicked_v11();
        }
        if (item.getItemId() == de.obviza.freeversion.beta.R.id.home_menu_item) {
            return onHomeClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's current activity becomes the context; the fragment is kept for
            // startForResult.
            super(fragment.getActivity(), ProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start delivers the result to the fragment; an Activity context starts for
            // a result with the builder's options; any other Context starts plainly, and no result
            // comes back.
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

    }
}
