/*
 * Holds the logged-in user for the whole process as a lazily created singleton. The DNS id kept in
 * shared preferences decides which user is current, and mUser caches that user's row from the
 * common user DAO. login picks the online or offline path by network availability. Each successful
 * path stores the DNS id, and the Sync2 paths then call initSync2 to re-point the user-scoped DAOs
 * and DataProvider. logout persists the offline state, stops background services, drops those DAOs
 * and clears the stored id. updateLastSyncRevision and addSync2CloudRole dereference mUser, so
 * they need a loaded user.
 */
package de.obviza.sync2.manager;

import android.content.Context;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.db.general.GeneralDAOFactory;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.helper.UserDBHelper;
import de.obviza.freeversion.beta.R;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.dao.UserDAO;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.db.journal.JournalDAOFactory;
import de.obviza.sync2.dto.JossoCredentials;
import de.obviza.sync2.dto.JossoInfo;
import de.obviza.sync2.request.LoginClientHelper;
import de.obviza.sync2.request.Phase6LoginGsonConverter;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.UserWorkManagerHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.shop.billing.ShopService2;
import de.obviza.sync2.util.GdprStatusHelper;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.login.LoginResult;

import java.sql.SQLException;

/**
 * This singleton defines manager for holding information about currently logged in user.
 *
 */
public class UserManager {

  private static final String TAG = "UserManager";

  /**
   * Created on the first getInstance call and kept for the life of the process.
   */
  private static UserManager sInstance;

  /**
   * Null until init, getUser or a Sync2 login loads it; logout and a Sync1 offline login set it
   * back to null.
   */
  private UserEntity mUser;

  private UserManager() {
  }

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized UserManager getInstance() {
    if (sInstance == null) {
      sInstance = new UserManager();
    }

    return sInstance;
  }

  /**
   * If the DAO is null or the query throws, mUser keeps whatever value it had before.
   */
  public void init(Context context) {
    String userDNSID = SharedPreferencesUtils.getLoginedUserDNSId(context);
    Log.e(TAG, "Current user: " + userDNSID);
    try {
      UserDAO dao = CommonDAOFactory.getUserDAO();
      if (dao != null) {
        mUser = dao.queryForId(userDNSID);
      }
    } catch (SQLException e) {
      Log.e(TAG, "Cannot get user.", e);
    }
  }

  /**
   * @return DNS id of the logged user
   */
  public String getCurrentUserDnsId(Context context) {
    Log.e("DataProvider", "Current user (getCurrentUserDnsId): " + SharedPreferencesUtils.getLoginedUserDNSId(context));
    return SharedPreferencesUtils.getLoginedUserDNSId(context);
  }

  /**
   * @return user information for login user
   */
  public UserEntity getUser() {
    // Lazy reload happens only when nothing is cached and a non-empty DNS id is stored. A failed
    // query is reported to Crashlytics and null is returned.
    if (mUser == null) {
      Context context = ApplicationTrainer.getAppContext();
      String userDnsId = SharedPreferencesUtils.getLoginedUserDNSId(context);
      if (!TextUtils.isEmpty(userDnsId)) {
        try {
          mUser = CommonDAOFactory.getUserDAO().queryForId(userDnsId);
        } catch (SQLException e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      }
    }

    return mUser;
  }

  /**
   * Replaces only the cached entity and writes nothing to the database.
   */
  public void updateUserAfterJossoInfoSync(UserEntity user) {
    mUser = user;
  }

  /**
   * send roles to Amplitude
   */
  public static void sendRolesToAmplitude() {
    UserEntity user = UserManager.getInstance().getUser();
    // The preference key is built per DNS id and defaults to true, so each user's roles are sent
    // at most once. The flag is cleared only after identify returns without throwing.
    if (
        user != null &&
            SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "send_user_roles_to_amplitude_2" + user.getUserDnsId(), true)
    ) {
      try {
        Identify identify = new Identify().set("allRoles", user.getRoleArray());
        Amplitude.getInstance().identify(identify);
        SharedPreferencesUtils.setBoolean(
            ApplicationTrainer.getAppContext(),
            "send_user_roles_to_amplitude_2" + user.getUserDnsId(), false
        );
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Login using the given credentials. If device is offline, try to login with the last login info
   * present in the DB. Login will be successful if the passed credentials matches the DB one.
   * If no last login info is present it returns an error.
   */
  public LoginResult login(Context context, String user, String pass) {
    // Created up front so the catch blocks have an object to set codes on. Codes used: 0 success,
    // -1 offline with no match, -2 failure, -3 already handled.
    LoginResult result = new LoginResult();

    try {
      result = HTTPUtils.isNetworkAvailable()
          ? loginOnline(context, user, pass)
          : loginOffline(context, user, pass);
    } catch (SyncException e) {
      result.setCode(-2);
      // The user-facing text is chosen by substring of the exception message: timeouts, service
      // mode, and everything else as a credentials error.
      if (e.getMessage().contains("InterruptedIOException") || e.getMessage().contains("SocketTimeoutException")) {
        result.setMessage(context.getString(R.string.server_not_response_exception));
      } else if (e.getMessage().contains("UserInServiceModeException")) {
        result.setMessage(context.getString(R.string.sync2_service_mode_exception));
      } else {
        result.setMessage(context.getString(R.string.sync2_login_credentials_error_message));
      }
    } catch (Phase6LoginGsonConverter.SyncErrorHandledException e) {
      // Marks a converter error that was already handled, with a placeholder message instead of
      // user-facing text.
      result.setCode(-3);
      result.setMessage("Skip this");
    } catch (Exception e) {
      Log.e(TAG, "Login failed.", e);
      result.setCode(-2);
      result.setMessage("Unknown Error");
    }

    return result;
  }

  private LoginResult loginOffline(Context context, String user, String pass) {
    LoginResult loginResult = new LoginResult();

    // Both the Sync2 user table and the older user info table are queried with the same
    // credentials. A Sync2 match takes precedence.
    UserEntity userEntity = CommonDAOFactory.getUserDAO().getByLoginAndPassword(user, pass);
    UserInfoEntity userInfoEntity = GeneralDAOFactory.getUserInfoDAO().getUserInfoByLoginAndPassword(user, pass);

    if (userEntity != null && !TextUtils.isEmpty(userEntity.getUserDnsId())) {
      mUser = userEntity;
      loginResult.setCode(0);
      loginResult.setMessage(null);

      SharedPreferencesUtils.setLoginedUserDNSId(context, mUser.getUserDnsId());
      initSync2();
    } else if (userInfoEntity != null && !TextUtils.isEmpty(userInfoEntity.getUserDNSID())) {
      // Sync1 user: there is no Sync2 entity to cache, so only the DNS id is stored and the Sync1
      // managers are initialised.
      mUser = null;
      loginResult.setCode(0);
      loginResult.setMessage(null);

      SharedPreferencesUtils.setLoginedUserDNSId(context, userInfoEntity.getUserDNSID());
      Sync1UserInfoManager.getInstance().init(context);

      // According to DB migration initialize Sync1 DB also
      UserDBHelper.destroyInstance();
      // destroyInstance runs first so that getInstance builds a fresh helper after the stored DNS
      // id changed.
      UserDBHelper.getInstance();
    } else {
      // Neither database holds these credentials, so without a network there is no way to log in.
      loginResult.setCode(-1);
      loginResult.setMessage(context.getString(R.string.sync2_no_internet_connection_message));
    }

    return loginResult;
  }

  private LoginResult loginOnline(Context context, String user, String pass)
      throws SyncException, SQLException {

    LoginResult loginResult = new LoginResult();

    JossoCredentials jossoCredentials = new JossoCredentials(user, pass);
    // A null JossoInfo is treated as rejected credentials and yields code -2 without touching
    // stored state.
    JossoInfo jossoInfo = LoginClientHelper.getLoginClientInstance(user).login(jossoCredentials);

    if (jossoInfo == null) {
      loginResult.setCode(-2);
      loginResult.setMessage(context.getString(R.string.sync2_login_credentials_error_message));
    } else {
      loginResult.setCode(0);
      loginResult.setMessage(null);

      // An existing row is refreshed in place through initFromJosso; otherwise a new entity is
      // built from JossoInfo.
      mUser = CommonDAOFactory.getUserDAO().queryForId(jossoInfo.getUserDnsId());
      GdprStatusHelper.updateGdprStatus(jossoInfo.getMobileGDPRStatus(), false);

      if (mUser == null) {
        mUser = new UserEntity(jossoInfo);
      } else {
        mUser.initFromJosso(jossoInfo);
      }
      // The password is stored on the entity because loginOffline later matches users by login and
      // password.
      mUser.setPassword(pass);

      mUser.setOnline(true);
      // createOrUpdate persists the entity whether it is new or existing.
      CommonDAOFactory.getUserDAO().createOrUpdate(mUser);

      // The DNS id, session id and token are all written before initSync2 runs.
      SharedPreferencesUtils.setLoginedUserDNSId(context, mUser.getUserDnsId());
      SharedPreferencesUtils.setUserJossoId(context, mUser.getJossoSessionId());
      SharedPreferencesUtils.setCurrentUserP6pToken(context, jossoInfo.getP6pSessionToken());
      initSync2();
    }

    return loginResult;
  }

  /**
   * Both Sync2 login paths call this after storing the new DNS id, and the DAOs are destroyed
   * before DataProvider is re-initialised.
   */
  private void initSync2() {
    // destroy user DAO - this is requested to switch from one DB to another DB
    ContentDAOFactory.destroyUserDAO();
    JournalDAOFactory.destroyUserDAO();

    // initialize DataProvider to point to DB of currently logged user
    Context context = ApplicationTrainer.getAppContext();
    DataProvider.dataProviderHelper.getDataProvider().reInit(context);
  }

  /**
   * Do logout of user
   *
   * @param savePassword true if we want to save password, false otherwise
   */
  public void logout(Context context, boolean savePassword) {
    if (mUser != null) {
      // Set on the cached entity so that the update in logout(Context) persists it together with
      // the offline flag.
      mUser.setSavePassword(savePassword);
    }
    logout(context);
  }

  public void logout(Context context) {
    if (mUser != null) {
      mUser.setOnline(false);
      // The update returns the number of rows changed, which is only logged.
      int id = CommonDAOFactory.getUserDAO().update(mUser);
      Log.d(TAG, "update = " + id);
    }
    Log.d("SYNC_WORKFLOW", "logout");
    // Background sync, the shop service and work managers are stopped before the user DAOs are
    // destroyed.
    SyncService.sendStopIntent(context);
    ShopService2.stop();
    UserWorkManagerHelper.stopAllUserWorkManagers();
    // destroy user DAO
    ContentDAOFactory.destroyUserDAO();
    JournalDAOFactory.destroyUserDAO();
    // An empty id makes isUserLoggedOut return true and stops getUser from reloading.
    SharedPreferencesUtils.setLoginedUserDNSId(context, "");
    mUser = null;
  }

  public void updateLastSyncRevision(String userId, String lastSyncRevision) {
    // Writes to the database first, then mirrors the value into the cached entity.
    CommonDAOFactory.getUserDAO().updateLastSyncRevision(userId, lastSyncRevision);
    mUser.setLastSyncRevision(lastSyncRevision);
  }

  public void addSync2CloudRole() {
    // The roles string is bracketed. Each "]" gets ",name]", so "[a,b]" becomes "[a,b,name]" with
    // the SYNC2_CLOUD role name.
    String roles = mUser.getRoles().replace("]", "," + UserEntity.Role.SYNC2_CLOUD.getRoleName() + "]");
    mUser.setRoles(roles);
    CommonDAOFactory.getUserDAO().update(mUser);
  }

  /**
   * Returns true if user is:
   * - logged out (there is no logged in state stored in shared prefs)
   * - is using helper guest database: name "onboardingDb"
   */
  public static boolean isUserLoggedOut(Context context) {
    // The guest database id "onboardingDb" counts as logged out, just like an empty id.
    return TextUtils.isEmpty(SharedPreferencesUtils.getLoginedUserDNSId(context))
        || TextUtils.equals(SharedPreferencesUtils.getLoginedUserDNSId(context), "onboardingDb");
  }

}
