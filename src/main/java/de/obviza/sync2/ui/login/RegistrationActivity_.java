/*
 * Binds RegistrationActivity to its layout and menu and offers IntentBuilder_ for starting it.
 * onCreate swaps in its own notifier while init_ registers this activity as a listener. It then
 * sets the sync2_registration layout, whose setContentView notifies onViewChanged; that looks up
 * the five views, attaches the create-account click handler and calls init. Every setContentView
 * overload sends this notification, so init runs again whenever the content view is replaced.
 */
package de.obviza.sync2.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import de.obviza.freeversion.beta.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationActivity_ extends RegistrationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on this activity's notifier; the previous
        // notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, and onViewChanged, and through it init,
        // runs inside this call.
        setContentView(R.layout.sync2_registration);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller chooses T; a mismatched view type fails with a ClassCastException at the
        // assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static RegistrationActivity_.IntentBuilder_ intent(Context context) {
        return new RegistrationActivity_.IntentBuilder_(context);
    }

    public static RegistrationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegistrationActivity_.IntentBuilder_(fragment);
    }

    /**
     * Holds one bean per class: putBean replaces any earlier entry and getBean returns null for a
     * class never stored.
     */
    private final HashMap<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtFirtsname = hasViews.internalFindViewById(R.id.editTextFirstName);
        txtLastname = hasViews.internalFindViewById(R.id.editTextLastName);
        txtEmail = hasViews.internalFindViewById(R.id.editTextEmail);
        registerBtn = hasViews.internalFindViewById(R.id.btn_create_account);
        showAgbTextView = hasViews.internalFindViewById(R.id.show_agb);
        // The click handler is attached only when the button exists in the layout; init is called
        // either way.
        if (registerBtn!= null) {
            registerBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegistrationActivity_ .this.onCreateAccountClicked();
                }

            }
            );
        }
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // The toolbar up arrow goes to onHomeClicked_v11 and home_menu_item to onHomeClicked; any
        // other item goes to the parent.
        if (itemId_ == android.R.id.home) {
            return onHomeClicked_v11();
        } else {
            if (itemId_ == R.id.home_menu_item) {
                return onHomeClicked();
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegistrationActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegistrationActivity_.class);
        }

        /**
         * Uses the fragment's activity as context, so the fragment must be attached when the
         * builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegistrationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start returns the result to the fragment, and an activity uses
            // ActivityCompat with the stored options; any other context cannot receive a result,
            // so it starts the screen plainly and the request code is dropped.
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

    }

}
