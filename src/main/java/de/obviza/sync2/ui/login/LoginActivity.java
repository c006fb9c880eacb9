/*
 * Runs the login screen, which takes credentials from its text fields, from intent extras or from
 * a list of saved accounts, and passes them to Sync2LoginService through startService while a
 * progress bar is shown. The result is expected as a "Sync2LoginService.callback.login" broadcast,
 * and its error_code and error_message extras go to onLoginFinished. On success, onLoginFinished
 * leads to the terms screen or to the home screen. The isLogginIn flag and the "noUsers"
 * preference are shared between the callbacks, and receivers for password-reset and
 * database-migration broadcasts are registered in onResume and unregistered in onPause. On first
 * open, UTM parameters from the install referrer are sent to Amplitude.
 */
package de.obviza.sync2.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.freeversion.beta.R;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.processor.PreferencesProcessor;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.Sync2LoginService;
import de.obviza.sync2.service.VoidAsyncTask;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.dev.DevActivity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.login.model.LoginUser;
import de.obviza.sync2.ui.login.select_profile.SelectGroupActivity;
import de.obviza.sync2.ui.login.services.ForgotPasswordIntentService_;
import de.obviza.sync2.ui.share_app.ReferralHelper;
import de.obviza.sync2.ui.share_app.UtmSourceInfo;
import de.obviza.sync2.ui.widgets.InstantAutoComplete;
import de.obviza.sync2.ui.widgets.MigrationProgressDF;
import de.obviza.sync2.ui.yoursubjects.YourSubjectsFragment;
import de.obviza.sync2.util.GdprStatusHelper;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.AnimationUtils;
import de.obviza.util.LoginHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.util.StringUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.MessageDialogFragment;

import java.sql.SQLException;
import java.util.List;

@EActivity(R.layout.login_activity)
public class LoginActivity extends BaseSync2Activity {
	
	private static final String TAG = "LoginActivity";
    public static final String LOGIN_AUTOMATICALLY = "login_automatically";
    public static final String LOGIN_EMAIL = "login_email";
	public static final String LOGIN_PASSWORD = "login_password";

	private static final String LOGIN_FLAG = "login";
	private static final String START_FROM_LOGIN_MASK = "start_from_login_mask";

	private static final String LOGIN = "login_name";
	private static final String PASS = "password";
	private static final String EXISTED_USER = "existed_user";

    private static final int REQUEST_CODE_AGB = 100;
    public static final String AGB_ACCEPTED = "_agb_accepted";

    @ViewById
	protected Button btnLogin;

	@ViewById
	protected Button btnRegister;
	
	@ViewById
	protected InstantAutoComplete txtUserName;
	
	@ViewById
	protected EditText txtPassword;

	@ViewById
	protected TextView newUserCreateAccountText;

	@ViewById
	protected View loginTextContainer;

	@ViewById
	protected ImageView switchAccountBtn;

	@ViewById
	protected LinearLayout loginContainer;

	@ViewById
	protected RelativeLayout usersListContainer;

	@ViewById
	protected ListView listView;

	@ViewById
	protected ProgressBar progressBar;

	@ViewById
	protected View content;
	
	/**
	 * Set to true by doLogin and by the LOGIN_FLAG path in init, and reset by onLoginFinished;
	 * onStart passes it to showProgress so the spinner stays up when the screen is shown again
	 * during a running login.
	 */
	protected boolean isLogginIn = false;
	
	TextView registrationMessage;
	
	/**
	 * Read in init: a non-empty login fills the e-mail field, a non-empty pass fills the password
	 * field, and both together start a login at once; existedUser opens the login panel, and
	 * startFromLoginMAsk opens it with the keyboard and makes switchAccountBtn close the activity.
	 */
	boolean existedUser;
	String login;
	String pass;
	boolean startFromLoginMAsk;
	/**
	 * Set when a saved account is tapped, so a -2 result can put that e-mail back into the field
	 * before the password is asked for again.
	 */
	private String currentMail;

    /**
     * Read from the "install_app" preference with a default of true, so referral parameters are
     * sent whenever that flag has never been written.
     */
    private boolean firstOpen;

	/**
	 * Kept in a field so the asynchronous listener can call getInstallReferrer and endConnection
	 * on the same client that started the connection.
	 */
	InstallReferrerClient referrerClient;

	/**
	 * Each factory builds an intent for LoginActivity_ and differs only in the extras it adds.
	 */
	public static Intent getIntent(Context context) {
		return LoginActivity_.intent(context).get();
	}

	/**
	 * With loginFlag true, init logs in with the credentials held by Sync1UserInfoManager.
	 */
	public static Intent getIntent(Context context, boolean loginFlag) {
		return LoginActivity_.intent(context).get().putExtra(LOGIN_FLAG, loginFlag);
	}

	public static Intent getIntent(boolean fromAnotherApp, Context context) {
		return LoginActivity_.intent(context).get().putExtra(START_FROM_LOGIN_MASK, fromAnotherApp);
	}

	/**
	 * When both extras reach an existing instance, onNewIntent fills the fields and logs in
	 * straight away.
	 */
	public static Intent getIntent(Context context, String login, String pass) {
		return LoginActivity_.intent(context).get().putExtra(LOGIN, login).putExtra(PASS, pass);
	}

	public static Intent getIntent(Context context, String login, boolean existedUser) {
		return LoginActivity_.intent(context).get().putExtra(LOGIN, login).putExtra(EXISTED_USER, existedUser);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request comes from continueLogin when the user has no Sync2 access. If the terms are
        // accepted, the role is assigned, a flag keyed by the user's e-mail followed by
        // _agb_accepted is stored, and the home screen opens; otherwise both user managers log out
        // and the login screen stays.
        if (requestCode == REQUEST_CODE_AGB) {
            // 10000 is the result code for accepted terms
            if (resultCode == 10000) {
                acceptAGB();
                SharedPreferencesUtils.setBoolean(this, UserManager.getInstance().getUser().getEmail() + AGB_ACCEPTED, true);
                startHomeAct();
                finish();
            } else {
                UserManager.getInstance().logout(this);
                Sync1UserInfoManager.getInstance().logout();
            }
        }
    }

    /**
     * Runs the network call on a plain background thread; a SyncException is only printed, so the
     * caller goes on to the home screen even when assignRole fails.
     */
    private void acceptAGB() {
        new Thread() {
            @Override
            public void run() {
                try {
                    RestClientHelper.getRestClientInstance().assignRole();
                } catch (SyncException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
	public void onStart() {
		super.onStart();

		// Applied on every start so the login screen is always fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		showProgress(isLogginIn, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
		try {
			// Unboxing a null preference value throws NullPointerException, and the catch treats
			// that as migration not started.
			if ((boolean) Preferences.IS_METADATA_MIGRATION_STARTED.getValue(getApplication())) {
				// registerReceiver has just run, so mQaUpdateReceiver catches this broadcast and
				// shows the migration dialog.
				this.sendBroadcast(new Intent("UpdateDbService.update_qaId"));
			}
		} catch (NullPointerException e) {
			// do nothing
		}
        // redirect to home screen if user is already logged in
        UserEntity user = UserManager.getInstance().getUser();
        // Reuses the success path of onLoginFinished, which hides progress and calls
        // continueLogin.
        if (user != null && user.isOnline()) {
            onLoginFinished(0, null);
        }
	}

    @Override
	protected void onPause() {
		super.onPause();
		// An IllegalArgumentException thrown for a receiver that is not registered is swallowed so
		// that pausing never crashes.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
			unregisterReceiver(mQaUpdateReceiver);
		} catch (IllegalArgumentException e) {
			// do nothing
		}
	}

	@AfterViews
	void init() {
		Intent intent = getIntent();

        // switch to the onboarding database, unless a user is still online (onResume sends him home)
		UserEntity user = UserManager.getInstance().getUser();
		// The user DAO is dropped and the onboarding database id is selected only when no user is
		// online; otherwise onResume sends the user home.
		if (user == null || !user.isOnline()) {
			ContentDAOFactory.destroyUserDAO();
			SharedPreferencesUtils.setLoginedUserDNSId(LoginActivity.this, "onboardingDb");
		}

		if (!TextUtils.isEmpty(login)) {
			txtUserName.setText(login);
        } else {
			// Only when no login was supplied are analytics configured from the stored global GDPR
			// status, with an empty string as the default.
			String gdpr = SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(), "global_gdpr_status", "");
			GdprStatusHelper.configureAnalytics(gdpr);
		}

		if (existedUser) {
			showLoginContainer();
		}

		if (!TextUtils.isEmpty(pass)) {
			txtPassword.setText(pass);
		}
		// With keepLayout false, the form and register button are hidden behind the spinner while
		// this login runs.
		if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(pass)) {
			doLogin(login, pass, false);
		}
		// A RuntimeException from building or starting the service goes to Crashlytics instead of
		// crashing the screen.
		if (intent.getBooleanExtra(LOGIN_FLAG, false)) {
			UserInfoEntity userInfo = Sync1UserInfoManager.getInstance().getUserInfo();
			try {
				startService(Sync2LoginService.buildLoginIntent(LoginActivity.this, userInfo.getLogin(), userInfo.getPassword()));
			} catch (RuntimeException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			showProgress(true, false);
			isLogginIn = true;
		}

		addOnKeyDoneListeners();

		// The switch-account button appears only when at least one user is stored.
		if (CommonDAOFactory.getUserDAO().getCount() > 0) {
			switchAccountBtn.setVisibility(View.VISIBLE);
		}

		// Overwrites login and pass from the extras and goes through onLoginButtonClicked, so
		// empty fields are rejected there and the form stays visible.
		if(intent.getBooleanExtra(LOGIN_AUTOMATICALLY, false)){
			login = intent.getStringExtra(LOGIN_EMAIL);
			pass = intent.getStringExtra(LOGIN_PASSWORD);
				txtUserName.setText(login);
				txtPassword.setText(pass);
				onLoginButtonClicked();
		}
        firstOpen = SharedPreferencesUtils.getBoolean(getApplicationContext(), "install_app", true);
		sendReferralParamsToAmplitude(firstOpen);
        // load the saved accounts list
        initUsersList();
		// The e-mail field suggests every stored account address; picking one fills the password
		// when that account saved it.
		ArrayAdapter loginEmailsAdapter =
				new ArrayAdapter<>(this, R.layout.abs_item_dropdown, CommonDAOFactory.getUserDAO().getAllUsersEmails());
		txtUserName.setAdapter(loginEmailsAdapter);
		txtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fillPassword((String)parent.getItemAtPosition(position));
			}
		});
        // In debuggable builds a long press on register opens DevActivity; returning false reports
        // the long press as not consumed.
        if (ApplicationTrainer.isDebuggable()) {
            btnRegister.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    startActivity(new Intent(LoginActivity.this, DevActivity.class));
                    return false;
                }
            });
        }

        if (startFromLoginMAsk) {
            loginContainer.setVisibility(View.VISIBLE);
            txtUserName.requestFocus();
            KeyboardUtil.showKeyboard(this);
        }
    }

	/**
	 * Runs only on first open; the referrer client connects asynchronously and all outcomes are
	 * handled in the listener. Any exception is swallowed, so a missing referrer service never
	 * affects login.
	 */
	private void sendReferralParamsToAmplitude(boolean firstOpen) {
		if (!firstOpen) return;
		try {
			referrerClient = InstallReferrerClient.newBuilder(ApplicationTrainer.getAppContext()).build();
			referrerClient.startConnection(new InstallReferrerStateListener() {
				@Override
				public void onInstallReferrerSetupFinished(int responseCode) {
					// Only the OK response is handled. Other codes end the connection.
					switch (responseCode) {
						case InstallReferrerClient.InstallReferrerResponse.OK:
							try {
								ReferrerDetails response = referrerClient.getInstallReferrer();
								String referrer = response.getInstallReferrer();
								// The referrer is parsed and saved first, then read back as
								// UtmSourceInfo; Amplitude receives an identify call only when
								// utm_source is non-empty.
								ReferralHelper.parsAndSaveReferral(ApplicationTrainer.getAppContext(), referrer);
								try {
									UtmSourceInfo utmSourceinfo = ReferralHelper.retrieveReferralParams(ApplicationTrainer.getAppContext());
									if (utmSourceinfo != null && !TextUtils.isEmpty(utmSourceinfo.getUtmSource())) {
										Identify identify = new Identify()
												.set("utm_campaign", utmSourceinfo.getUtmCampaign())
												.set("utm_medium", utmSourceinfo.getUtmMedium())
												.set("utm_content", utmSourceinfo.getUtmContent())
												.set("utm_source", utmSourceinfo.getUtmSource())
												.set("utm_term", utmSourceinfo.getUtmTerm());
										if (identify != null) {
											Amplitude.getInstance().identify(identify);
										}
									}
								} catch (Exception ex) {

								}
								// The connection is ended after a successful read, after a
								// RemoteException and for every response code other than OK.
								referrerClient.endConnection();

							} catch (RemoteException e) {
								e.printStackTrace();
								referrerClient.endConnection();
							}

							break;
						default:
							referrerClient.endConnection();
							break;
					}
				}

				@Override
				public void onInstallReferrerServiceDisconnected() {

				}
			});
		} catch (Exception e) {

		}


	}


	/**
	 * Both PASS and LOGIN extras must be present. The values come from the new intent, while
	 * getIntent() still returns the original one, so LOGIN_AUTOMATICALLY checks later on read the
	 * intent that first started the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra(PASS) && intent.getExtras().containsKey(LOGIN)) {
			String lastLogin = intent.getExtras().getString(LOGIN);
			String lastPass = intent.getExtras().getString(PASS);
			txtUserName.setText(lastLogin);
			txtPassword.setText(lastPass);

			doLogin(lastLogin, lastPass, false);
		}
	}
	
	/**
	 * The Done key on the password keyboard clicks btnLogin, which runs onLoginButtonClicked;
	 * other editor actions return false and keep their default handling.
	 */
	public void addOnKeyDoneListeners() {
		txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean editorActionDone = actionId == EditorInfo.IME_ACTION_DONE;
		        if (editorActionDone) {
		        	btnLogin.performClick();
		        	return true;
		        }
		        return false;
		    }
		});
		
	}
	
	/**
	 * Adds the login callback action to the filter from BaseSync2Activity, whose matching
	 * broadcasts arrive in onReceiveBroadcast.
	 */
	@Override
	public IntentFilter getIntentFilter() {
		IntentFilter filter = super.getIntentFilter();
		filter.addAction("Sync2LoginService.callback.login");
		return filter;
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();

		switch (action) {
            case "Sync2LoginService.callback.login":
                // A missing error_code extra defaults to 0, which onLoginFinished treats as
                // success; for example, an intent without extras becomes onLoginFinished(0, null).
                onLoginFinished(intent.getIntExtra("error_code", 0), intent.getStringExtra("error_message"));
                break;

		}

	}
	
	/**
	 * Checks the network first, then the e-mail format; the spinner is shown with the form kept,
	 * and the result arrives in Receiver through the "request_password_reset_callback" local
	 * broadcast.
	 */
	@Click(resName = "btnForgotPassword")
	protected void onForgotPasswordClicked() {
		if (NetworkStateReceiver.isNetworkAvailable(getApplicationContext(), false)) {
			String email = txtUserName.getText().toString();
			if (TextUtils.isEmpty(email) || !StringUtils.checkEmail(email)) {
				txtUserName.setError(getString(R.string.txt_account_email_invalid));
				txtUserName.requestFocus();
				return;
			}

			showProgress(true, true);
			ForgotPasswordIntentService_.intent(this).requestPasswordReset(email).start();
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
		}
	}

    @Click(R.id.switchAccountBtn)
    protected void onSwitchAccountClick() {
        // When the screen was opened as a login mask, this closes it; otherwise the login panel
        // slides away and the account list is shown.
        if (startFromLoginMAsk) {
            KeyboardUtil.hideKeyboard(this, loginTextContainer);
            finish();
        } else {
            showUsersListContainer();
        }
    }

	@Click(R.id.newUserCreateAccountText)
	protected void newUserClick() {onRegisterClick();}

	@Click(R.id.loginTextContainer)
	protected void onLoginTextClick() {
		// The analytics event is logged only while the saved-account loader has reported no users.
		if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "noUsers", false)) {
			AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_login_no_user), null, null);
		}
		showLoginContainer();
    }

	@Click(R.id.registerBtn)
	protected void onRegisterClick() {
		if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "noUsers", false)) {
			AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_registration_no_user), null, null);
		}
		KeyboardUtil.hideKeyboard(this, btnRegister);
		Intent registrationIntent = new Intent(LoginActivity.this, SelectGroupActivity.class);
		startActivity(registrationIntent);
	}
	
	/**
	 * By clicking on this button the registered user is going to be logged
	 * in.
	 */
	@Click(R.id.btnLogin)
	protected void onLoginButtonClicked() {
		
		// The user name
		String strUserName = txtUserName.getText().toString();
		// The password
		String strPassword = txtPassword.getText().toString();
		
		// An empty e-mail gets an error without moving focus, and an empty password gets focus and
		// an error; only after both checks are analytics logged and a login started with the form
		// kept visible.
		if (TextUtils.isEmpty(strUserName)) {
			txtUserName.setError(getString(R.string.login_activity_email_empty));
			return;
		}
		
		if (TextUtils.isEmpty(strPassword)) {
			txtPassword.requestFocus();
			txtPassword.setError(getString(R.string.login_activity_password_empty));
			return;
		}

		if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "noUsers", false)) {
			AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_login_no_user_without_fields),
					null, null);
		}
		KeyboardUtil.hideKeyboard(this, txtPassword);
		AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_login_no_user_with_fields), null, null);
		doLogin(strUserName, strPassword, true);

	}

	/**
	 * Remembers the tapped account's e-mail. An account with a saved password logs in directly;
	 * otherwise its e-mail is filled in and the password is requested.
	 */
	public void onItemClick(int position) {
        LoginUser item = (LoginUser) listView.getAdapter().getItem(position);
		currentMail = item.getMail();
		if (item.getSavedPassword()) {
			doLogin(item.getMail(), item.getPassword(), false);
		} else {
			notCorrectPassword(item.getMail());
		}
	}

	/**
	 * A null e-mail leaves the current field text as it is; the password field is focused, the
	 * keyboard requested, and the login panel shown.
	 */
	private void notCorrectPassword(String email) {
		if(email != null){
			txtUserName.setText(email);
		}
		txtPassword.setFocusableInTouchMode(true);
		txtPassword.requestFocus();
		InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(txtPassword, InputMethodManager.SHOW_IMPLICIT);
		showLoginContainer();
	}

	/**
	 * keepLayout is passed as isReset to showProgress, so true keeps the form visible under the
	 * spinner. The flag is set even when starting the service throws, and onLoginFinished clears
	 * it.
	 */
	private void doLogin(String mail, String password, boolean keepLayout) {
		showProgress(true, keepLayout);
		try {
			startService(Sync2LoginService.buildLoginIntent(LoginActivity.this, mail, password));
		} catch (RuntimeException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		isLogginIn = true;
    }

	private void showLoginContainer() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
		loginContainer.setAnimation(anim);
		loginContainer.setVisibility(View.VISIBLE);
		// Focus and keyboard are requested only when the slide-up animation ends, so the field is
		// on screen by then.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				txtUserName.requestFocus();
				KeyboardUtil.showKeyboard(LoginActivity.this);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	private void showUsersListContainer() {
		// The keyboard is hidden through KeyboardUtil and again through the input manager;
		// getCurrentFocus() can return null, and the exception that follows is swallowed.
		KeyboardUtil.hideKeyboard(this, txtPassword);
		loginContainer.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
		loginContainer.setAnimation(anim);
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			//do nothing
		}
	}

	/**
	 * Loads the saved accounts; the double cast through a raw Loader adapts UserListLoader to the
	 * declared generic type.
	 */
	LoaderManager.LoaderCallbacks<List<LoginUser>> userListCalBack = new LoaderManager.LoaderCallbacks<List<LoginUser>>() {
		@Override
		public Loader<List<LoginUser>> onCreateLoader(int i, Bundle bundle) {
			return (Loader<List<LoginUser>>) (Loader) new UserListLoader(LoginActivity.this, CommonDAOFactory.getUserDAO(), ContentDAOFactory.getAvatarDao());
		}

		@Override
		public void onLoadFinished(Loader<List<LoginUser>> loader, final List<LoginUser> list) {
            // A non-empty list replaces the adapter and clears "noUsers"; an empty list sets
            // "noUsers" and leaves the current adapter in place.
            LoginActivity.this.runOnUiThread(() -> {
				if (!list.isEmpty()) {
					SharedPreferencesUtils.setBoolean(getApplicationContext(), "noUsers", false);
					final AccountsAdapter newAdapter = new AccountsAdapter(list);
					listView.setAdapter(newAdapter);
				} else {
					SharedPreferencesUtils.setBoolean(getApplicationContext(), "noUsers", true);
				}
			});
		}

		@Override
		public void onLoaderReset(Loader<List<LoginUser>> loader) {
		}
	};

	private void initUsersList() {
		// restartLoader drops any earlier loader with this id, so the list is reloaded on every
		// init.
		getSupportLoaderManager().restartLoader(R.id.login_user_list_loader, null, userListCalBack);
	}

	private void fillPassword(String email) {
		try {
			// Uses the first stored user whose email column matches and fills the password only
			// when that user chose to save it; an SQLException is rethrown unchecked.
			List<UserEntity> users = CommonDAOFactory.getUserDAO().queryForEq("email", email);
			UserEntity user = users.get(0);
			boolean savepswd = user.getSavePassword();
			if (savepswd) {
				txtPassword.setText(user.getPassword());
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Worked cases: (true, false) shows only the spinner and hides the form and register button;
	 * (true, true) shows the spinner over the form; (false, false) hides the spinner and shows
	 * both again; (false, true) hides only the spinner.
	 */
	private void showProgress(boolean enabled, boolean isReset) {
		progressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
		if (!isReset) {
			content.setVisibility(enabled ? View.GONE : View.VISIBLE);
			btnRegister.setVisibility(enabled ? View.GONE : View.VISIBLE);
		}
	}

	@Override
    public void onBackPressed() {
        // While the login panel is open, back acts like the switch-account button instead of
        // leaving the activity.
        if (loginContainer.getVisibility() == View.VISIBLE) {
            switchAccountBtn.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The broadcast receiver for receiving the callback of the reset password request.
     */
	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			showProgress(false, false);
			
			// A missing "succeeded" extra counts as success, so the recovery-mail toast is shown.
			boolean succeeded = intent.getBooleanExtra("succeeded", true);
			
			if (succeeded) {
				Toast.makeText(context, getString(R.string.txt_account_email_sent_recover), Toast.LENGTH_SHORT).show();
			} else {
				String msg = intent.getStringExtra("message");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The dialog is kept in a field so the "finished" broadcast can dismiss the same instance that
	 * the start broadcast showed; "finished" also reloads YourSubjectsFragment when this activity
	 * holds one.
	 */
	private BroadcastReceiver mQaUpdateReceiver = new BroadcastReceiver() {
        private DialogFragment dialogFragment;

        @Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UpdateDbService.update_qaId")) {
                dialogFragment = new MigrationProgressDF();
                dialogFragment.show(getSupportFragmentManager(), null);
            } else if (intent.getAction().equals("UpdateDbService.update_qaId.finished")) {
                YourSubjectsFragment yourSubjectsFragment = (YourSubjectsFragment) getSupportFragmentManager().findFragmentById(R.id.your_subjects_fragment);
                if (yourSubjectsFragment != null) {
                    yourSubjectsFragment.initLoaders();
                }
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
            }
		}
	};

	private Receiver broadcastReceiver = new Receiver();

    /**
     * Status from login service is received here.
     */
    private void onLoginFinished(int resultCode, String message) {
        // Progress is hidden for every result. Code 0 continues only when a user is present; -2
        // reopens the form, logs a failure and shows the message; -3 only logs the failure; any
        // other code shows the message and logs the failure.
        isLogginIn = false;

        showProgress(false, false);

        switch (resultCode) {
            case 0:
                UserEntity user = UserManager.getInstance().getUser();
                if (user != null) {
                    // Both branches call continueLogin. The automatic path also logs the login
                    // event and, for the first user on the device, two Firebase events before
                    // clearing "noUsers".
                    if (getIntent().getBooleanExtra(LOGIN_AUTOMATICALLY, false)) {
                        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_user_login), user.getEmail(), null);
                        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "noUsers", false)) {
                            logFirebaseCustomEvent(getString(R.string.firebase_user_login), null);
                            logFirebaseCustomEvent(getString(R.string.firebase_first_user), null);
                            SharedPreferencesUtils.setBoolean(getApplicationContext(), "noUsers", false);
                        }
                        continueLogin();
                    } else {
                        continueLogin();
                    }
                }
                break;

            case -2:
                if (currentMail != null) {
                    notCorrectPassword(currentMail);
                } else {
                    showLoginContainer();
				}
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_user_login_failed), null, null);
                MessageDialogFragment.show(getSupportFragmentManager(), null, message);
                break;

			case -3:
				AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_user_login_failed), null, null);
				break;

			default:
                MessageDialogFragment.show(getSupportFragmentManager(), null, message);
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_user_login_failed), null, null);
                break;
        }
    }

    /**
     * Stores SYNC2 as the sync version for the user's DNS id. Users without Sync2 access go to
     * AgbActivity, whose result onActivityResult handles; others open the home screen at once.
     */
    public void continueLogin() {
		final UserEntity user = UserManager.getInstance().getUser();
		showProgress(false, false);
		LoginHelper.INSTANCE.setSyncVersion(this, user.getUserDnsId(), LoginHelper.SyncVersion.SYNC2);
		if (!user.hasSync2Access()) {
			startActivityForResult(AgbActivity.getIntent(this), REQUEST_CODE_AGB);
        } else {
			// mark the preferences content as in progress
			if (NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
                // When the network is up, the preferences content is marked IN_PROGRESS in the
                // background, and the home screen starts without waiting for it; an
                // IllegalStateException is ignored.
                new VoidAsyncTask() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        PreferencesProcessor preferencesProcessor = PreferencesProcessor.getInstance();
						try {
							ContentInfoEntity entity = new ContentInfoEntity(ContentInfoEntity.State.IN_PROGRESS, ContentType.PREFERENCES, "prefs");
							preferencesProcessor.createOrUpdate(entity);
						} catch (IllegalStateException e) {
						}
                        return null;
                    }
                }.start();
            }
            startHomeAct();
        }
    }

    private void startHomeAct() {
        // Forwards LOGIN_AUTOMATICALLY from the original intent and starts HomeActivity as a new
        // root task.
        final boolean isAutomatic = getIntent().getBooleanExtra(LOGIN_AUTOMATICALLY, false);
        startActivity(HomeActivity.getIntent(LoginActivity.this)
                .setFlags(ApplicationTrainer.getFlagsForNewRoot())
                .putExtra(LOGIN_AUTOMATICALLY, isAutomatic));
    }

    private void registerReceiver() {
    	// register a receiver for request-password-reset callback
		IntentFilter filter = new IntentFilter();
		filter.addAction("request_password_reset_callback");
		// The password-reset callback is a local broadcast, while migration events use a context
		// receiver registered with RECEIVER_NOT_EXPORTED so that other apps cannot deliver to it.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

		// register broadcast from the UpdateDbService
		IntentFilter filterUpdate = new IntentFilter("UpdateDbService.update_qaId");
		filterUpdate.addAction("UpdateDbService.update_qaId.finished");

		registerReceiver(mQaUpdateReceiver, filterUpdate, RECEIVER_NOT_EXPORTED);
    }
}
