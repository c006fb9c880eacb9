/*
 * Adds AndroidAnnotations plumbing to BaseSync2Activity. A view-change notifier fires after each
 * setContentView. It also keeps a class-keyed bean map, provides intent builders that start this
 * activity, and routes the two home menu items to their handlers.
 */
package de.obviza.sync2.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import de.obviza.freeversion.beta.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseSync2Activity_
    extends BaseSync2Activity
    implements HasViews, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current while init_ and the base onCreate run, so any
        // listener registered then attaches to it. The previous notifier is restored afterwards.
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

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners run only after the base class has set the layout, so they can look up its
        // views.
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

    private void init_(Bundle savedInstanceState) {
    }

    public static BaseSync2Activity_.IntentBuilder_ intent(Context context) {
        return new BaseSync2Activity_.IntentBuilder_(context);
    }

    public static BaseSync2Activity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BaseSync2Activity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Keyed by class. Returns null for a class never put, and the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button is routed first; any other id falls through to the second
        // switch.
        switch (item.getItemId()) {
            case android.R.id.home:
                return onHomeClicked_v11();
            default:
                break;
        }
        // The menu's own home item uses a different handler. Every other item goes to the base
        // implementation.
        switch (item.getItemId()) {
            case R.id.home_menu_item:
                return onHomeClicked();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds an intent for this activity from a context or a support fragment. When started from a
     * fragment, the result returns to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaseSync2Activity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaseSync2Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaseSync2Activity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-based builder starts through the fragment, so the result reaches its
            // onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // An activity context starts for a result and passes any launch options set on the
                // builder.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Other contexts cannot receive a result, so the request code is not used
                    // here.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
