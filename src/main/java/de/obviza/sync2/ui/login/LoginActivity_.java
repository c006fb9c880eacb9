/*
 * Extends LoginActivity with the wiring its fields and handlers rely on. onCreate makes its own
 * OnViewChangedNotifier current, registers this activity on it, copies intent extras and the saved
 * isLogginIn flag into inherited fields, runs super.onCreate, restores the previous notifier, then
 * sets the login layout. Setting the content fires onViewChanged, which looks up the inherited
 * view fields, attaches the click handlers and finally calls init(). The nested IntentBuilder_
 * writes extras under the same key constants that injectExtras_ reads back, so an intent built
 * with intent(...) delivers values this activity picks up.
 */
package de.obviza.sync2.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.obviza.sync2.ui.widgets.InstantAutoComplete;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_ (which writes them) and injectExtras_ (which reads
     * them), so both sides always use the same spelling.
     */
    public static final String LOGIN_EXTRA = "login_name";

    public static final String PASS_EXTRA = "password";

    public static final String EXISTED_USER_EXTRA = "existed_user";

    public static final String START_FROM_LOGIN_M_ASK_EXTRA = "start_from_login_mask";

    /**
     * Per-activity notifier; listeners registered while it is the current notifier (see onCreate)
     * are the ones called from the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean instances keyed by class for the BeanHolder interface; one bean per class, and a later
     * put replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registerOnViewChangedListener call in init_ adds
        // this activity to it rather than to whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so login, pass, existedUser, startFromLoginMAsk and
        // isLogginIn already hold the intent and saved values when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back once registration is done, so components created later
        // register with their own notifier, not this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so this call is what triggers onViewChanged and
        // therefore init(); the view fields are not bound before this point.
        setContentView(de.obviza.freeversion.beta.R.layout.sync2_activity_login);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the result takes whatever type the caller assigns, so an id naming a
        // different widget type fails with ClassCastException at the assignment, and an id absent
        // from the layout yields null.
        return (T) findViewById(id);
    }

    /**
     * savedInstanceState is null on a fresh start; restoreSavedInstanceState_ handles that case.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change, including a later one, reruns onViewChanged, which rebinds the
        // fields, reattaches the listeners and calls init() again.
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

    /**
     * Entry point for building a launch intent from any Context; chain login, pass, existedUser
     * and startFromLoginMAsk, then start or get the intent.
     */
    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant: startForResult then routes the result to the fragment instead of its
     * activity.
     */
    public static LoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are inherited from LoginActivity; the ids come from the app's R class except
        // content, which comes from the shared module's R. Any id missing from the layout leaves
        // its field null.
        progressBar = (ProgressBar) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.progress);
        content = hasViews.internalFindViewById(de.obviza.shared.R.id.content);
        btnLogin = (Button) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.btn_login);
        btnRegister = (Button) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.register_user_btn);
        txtUserName = (InstantAutoComplete) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.editTextEmail);
        txtPassword = (EditText) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.editTextPw);
        registrationMessage = (TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.registration_message);
        switchAccountBtn = (ImageView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.switch_account);
        listView = (ListView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.users_list);
        loginContainer = (LinearLayout) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.login_container);
        usersListContainer = (RelativeLayout) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.users_list_container);
        loginTextContainer = hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.login_text_container);
        newUserCreateAccountText = (TextView) hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.newUserCreateAccountText);
        {
            // The forgot-password view is not kept in a field; it is looked up only to attach its
            // click handler.
            View view = hasViews.internalFindViewById(de.obviza.freeversion.beta.R.id.forgot_password_button);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.onForgotPasswordClicked();
                    }
                }
                );
            }
        }
        {
            View view = switchAccountBtn;
            // Each block attaches a handler only when its view exists, so a layout without that
            // view loses the handler instead of crashing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.onSwitchAccountClick();
                    }
                }
                );
            }
        }
        {
            View view = newUserCreateAccountText;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.newUserClick();
                    }
                }
                );
            }
        }
        {
            View view = loginTextContainer;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.onLoginTextClick();
                    }
                }
                );
            }
        }
        {
            View view = btnRegister;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.onRegisterClick();
                    }
                }
                );
            }
        }
        {
            View view = btnLogin;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.onLoginButtonClicked();
                    }
                }
                );
            }
        }
        {
            View view = listView;
            if (view != null) {
                ((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Only the clicked position is forwarded; the adapter view, row view and
                        // row id are dropped.
                        LoginActivity_.this.onItemClick(position);
                    }
                }
                );
            }
        }
        // Called last so init() can rely on every field above being assigned and every handler
        // attached.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The platform home/up id is checked first and routed to onHomeClicked_v11; the app's own
        // home menu item goes to onHomeClicked; anything else falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            return onHomeClicked_v11();
        }
        if (item.getItemId() == de.obviza.freeversion.beta.R.id.home_menu_item) {
            return onHomeClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras; then no field is touched.
        Bundle extras_ = getIntent().getExtras();
        {
            {
                if (extras_ != null) {
                    // Each key is applied only if present, so an absent extra keeps the field's
                    // current value rather than resetting it to null or false.
                    if (extras_.containsKey(LoginActivity_.LOGIN_EXTRA)) {
                        login = extras_.getString(LoginActivity_.LOGIN_EXTRA);
                    }
                    if (extras_.containsKey(LoginActivity_.PASS_EXTRA)) {
                        pass = extras_.getString(LoginActivity_.PASS_EXTRA);
                    }
                    if (extras_.containsKey(LoginActivity_.EXISTED_USER_EXTRA)) {
                        existedUser = extras_.getBoolean(LoginActivity_.EXISTED_USER_EXTRA);
                    }
                    if (extras_.containsKey(LoginActivity_.START_FROM_LOGIN_M_ASK_EXTRA)) {
                        startFromLoginMAsk = extras_.getBoolean(LoginActivity_.START_FROM_LOGIN_M_ASK_EXTRA);
                    }
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a replacement intent updates login, pass, existedUser and
        // startFromLoginMAsk; keys missing from the new intent keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the literal key "isLogginIn", which restoreSavedInstanceState_ reads back
        // with the same spelling.
        savedInstanceState.putBoolean("isLogginIn", isLogginIn);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a first launch, which leaves isLogginIn at its field default.
        if (savedInstanceState == null) {
            return;
        }
        // getBoolean yields false if the key is absent from the bundle.
        isLogginIn = savedInstanceState.getBoolean("isLogginIn");
    }

    /**
     * Builds an Intent that targets LoginActivity_; the extra setters return the builder so the
     * calls chain.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; a non-null value means results go to the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's current activity as the context, and keeps the fragment for
            // startForResult.
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three routes: the fragment starts it, so onActivityResult reaches the fragment; an
            // Activity context starts it for a result with any options recorded on the builder;
            // any other Context starts it plainly, ignoring requestCode, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Wraps the starting context so further calls can be chained after the start.
            return new PostActivityStarter(context);
        }

        public LoginActivity_.IntentBuilder_ login(String login) {
            // Stored under LOGIN_EXTRA, the key that injectExtras_ reads into login; pass,
            // existedUser and startFromLoginMAsk below follow the same pairing.
            return super.extra(LoginActivity_.LOGIN_EXTRA, login);
        }

        public LoginActivity_.IntentBuilder_ pass(String pass) {
            return super.extra(LoginActivity_.PASS_EXTRA, pass);
        }

        public LoginActivity_.IntentBuilder_ existedUser(boolean existedUser) {
            return super.extra(LoginActivity_.EXISTED_USER_EXTRA, existedUser);
        }

        public LoginActivity_.IntentBuilder_ startFromLoginMAsk(boolean startFromLoginMAsk) {
            return super.extra(LoginActivity_.START_FROM_LOGIN_M_ASK_EXTRA, startFromLoginMAsk);
        }
    }
}
