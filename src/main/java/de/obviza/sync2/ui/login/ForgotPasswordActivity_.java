/*
 * Concrete ForgotPasswordActivity that binds its views through the androidannotations notifier
 * pattern. onCreate copies the "emailPassed" extra into the field and registers the activity as a
 * listener; the later setContentView fires onViewChanged, which looks up the views, attaches the
 * restore button click, and calls init. IntentBuilder_ builds start intents carrying the email
 * extra.
 */
package de.obviza.sync2.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

public final class ForgotPasswordActivity_
        extends ForgotPasswordActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String EMAIL_PASSED_EXTRA = "emailPassed";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's notifier is made current only while super.onCreate runs, so that init_
        // registers with it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before the layout is set, so emailPassed is ready when init fills the
        // field.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout last triggers onViewChanged, which binds the views and runs init.
        setContentView(R.layout.sync2_activity_forget_password);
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
        // Each overload notifies, so setting a new content view binds the views again and reruns
        // init, which resets the field to emailPassed.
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

    public static ForgotPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ForgotPasswordActivity_.IntentBuilder_(context);
    }

    public static ForgotPasswordActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ForgotPasswordActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((android.widget.ProgressBar) hasViews.internalFindViewById(R.id.progress));
        contentView = ((android.view.View) hasViews.internalFindViewById(de.obviza.shared.R.id.content));
        // The id constant comes from another package's R class; the lookup works only if it
        // matches the id the layout gives the email field.
        emailEditText = ((android.widget.EditText) hasViews.internalFindViewById(com.google.firebase.icing.R.id.email));
        // Kept as a plain View because only its click is used; a layout without it has no restore
        // action.
        View view_request_password_restore_button = hasViews.internalFindViewById(R.id.request_password_restore_button);
        if (view_request_password_restore_button != null) {
            view_request_password_restore_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordActivity_.this.onRequestPasswordRestoreClicked();
                }
            });
        }
        // Runs after all fields are assigned, because init writes into emailEditText.
        init();
    }

    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EMAIL_PASSED_EXTRA)) {
                // Without the extra, emailPassed stays null and the field starts empty.
                emailPassed = extras_.getString(EMAIL_PASSED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Rereads the extra for the new intent, but the field changes only if init runs again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ForgotPasswordActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgotPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ForgotPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results reach a fragment or an Activity caller; for any other context the activity
            // is started normally and requestCode is dropped.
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

        public ForgotPasswordActivity_.IntentBuilder_ emailPassed(String emailPassed) {
            // The key matches EMAIL_PASSED_EXTRA, which injectExtras_ reads.
            return super.extra("emailPassed", emailPassed);
        }

    }

}
