/*
 * Completes LoaderActivity by filling its fields. Before the base onCreate runs, init_ loads the
 * platform fade animations and registers this activity for view-change callbacks. After each
 * setContentView, onViewChanged binds the two containers, the progress bar and the message view.
 * It also has the same intent builders, bean map and home-item menu routing as BaseSync2Activity_.
 */
package de.obviza.sync2.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public final class LoaderActivity_
    extends LoaderActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach this activity to its own notifier rather
        // than to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_((savedInstanceState));
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate. Each later setContentView then
        // calls onViewChanged on this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded here, before the base onCreate, so both animations exist before any layout or
        // loader call uses them.
        this.fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is set, which makes onViewChanged rebind the loader views to
        // the new layout.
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

    public static LoaderActivity_.IntentBuilder_ intent(Context context) {
        return new LoaderActivity_.IntentBuilder_(context);
    }

    public static LoaderActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new LoaderActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id. showLoaderProgress then does
        // nothing until both containers are present.
        loaderContainer = hasViews.internalFindViewById(R.id.loader_container);
        contentContainer = hasViews.internalFindViewById(R.id.content_container);
        loaderProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.loader_progress_bar));
        loaderMessage = ((TextView) hasViews.internalFindViewById(R.id.loader_message));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The platform home button goes to onHomeClicked_v11, and the menu's home item goes to
        // onHomeClicked.
        switch (item.getItemId()) {
            case android.R.id.home:
                return onHomeClicked_v11();
            default:
                break;
        }
        switch (item.getItemId()) {
            case R.id.home_menu_item:
                return onHomeClicked();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoaderActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoaderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoaderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-based builder sends the result back to that fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity starts the screen without any result.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
