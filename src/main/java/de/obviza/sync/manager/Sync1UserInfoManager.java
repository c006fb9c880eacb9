/*
 * Keeps the current user record in memory and drives login, logout and the choice of initial sync
 * direction. init restores the user whose DNS id is stored in shared preferences. login asks the
 * server, then creates or updates the matching user_info row, stores the DNS id and session id in
 * preferences and rebuilds the user database helper. executeSyncStrategy and logout act on that
 * same in-memory record, so init or a successful login must set it before the download and upload
 * branches run.
 */
package de.obviza.sync.manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import de.obviza.db.general.GeneralDAOFactory;
import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.helper.UserDBHelper;
import de.obviza.freeversion.beta.R;
import de.obviza.manager.IUserInfoManager;
import de.obviza.manager.StatusBarManager;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.util.MediaSerializer;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.login.LoginResult;

import java.util.UUID;

public final class Sync1UserInfoManager implements IUserInfoManager {

	/**
	 * Created lazily by getInstance; the synchronized accessor keeps two threads from building
	 * separate instances.
	 */
	private static Sync1UserInfoManager sInstance;
	private static final String TAG = Sync1UserInfoManager.class.getSimpleName();
	/**
	 * Shared by all methods. It is null until init finds a row or login succeeds, unless
	 * getUserInfo has already filled in the default user.
	 */
	private UserInfoEntity mUserInfo;

	private Sync1UserInfoManager() {
	}
	
	public synchronized static Sync1UserInfoManager getInstance() {
		if (sInstance == null) {
			sInstance = new Sync1UserInfoManager();
		}
		return sInstance;
	}

	@Override
	public void init(final Context context) {
		String loginedUserDNSId = SharedPreferencesUtils.getLoginedUserDNSId(context);
		Log.d("OLO", "UserInfoManager.init.loginedUserDNSId: " + loginedUserDNSId);
		// The lookup can return null, for example when the stored id was emptied by logout;
		// getUserInfo then supplies the default user.
		mUserInfo = GeneralDAOFactory.getUserInfoDAO()
		        .getUserInfoByDNSID(loginedUserDNSId);
		if (mUserInfo != null) {
			Log.d("OLO", "UserInfoManager.init.mUserInfo: " + mUserInfo.getUserDNSID());
		} else {
			Log.d("OLO", "UserInfoManager.init.mUserInfo is null");
		}
		
		
	}

	@Override
	public UserInfoEntity getUserInfo() {
		// The default user is cached in the field, so later calls and the failure logging in login
		// all see the same object.
		if (mUserInfo == null) {
			mUserInfo = UserInfoEntity.getDefaultUser();
		}
		
		return mUserInfo;
	}

	@Override
	public LoginResult login(Context context, String login, String password) {
		Log.d("OLO", "login: "+ login);
		
		String userDNSId = null; 
		LoginResult result = new LoginResult();
		try {
			result = HTTPUtils.login(login, password); 
            // A code of 0 means the server accepted the call. Any other code sets an empty DNS id,
            // so the failure branch below runs.
            if (result != null && result.getCode() == 0) {
            	userDNSId = HTTPUtils.getUserDNSIdFromResponse(result.getMessage());
            } else {
            	userDNSId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            userDNSId = null;
        }
            
		if (TextUtils.isEmpty(userDNSId)) {//login failed for any reason
			// Calling getUserInfo here makes sure mUserInfo is non-null, which the log line after
			// this branch relies on.
			Log.d("OLO", "user DNS ID is empty. login failed. current user is: " + getUserInfo().getUserDNSID());
			//If login is failed for other reason (not for incorrect credential) we should not reset current user.
			if(result.getCode() == 0) {
				result.setCode(-2);
				result.setMessage(context.getString(R.string.login_credentials_error_message));
			}
		} else {
			
			mUserInfo = GeneralDAOFactory.getUserInfoDAO().getUserInfoByDNSID(userDNSId);
			
			// On the first login of this DNS id, a new row with a random client id is inserted
			// before the fields below are set.
			if (mUserInfo == null) {
				mUserInfo = new UserInfoEntity();
				mUserInfo.setClientId(UUID.randomUUID().toString());
				mUserInfo.setUserDNSID(userDNSId);
				GeneralDAOFactory.getUserInfoDAO().insertUserInfo(mUserInfo);
			}
			
			mUserInfo.setLogin(login);
			mUserInfo.setPassword(password);
			mUserInfo.setLoggedIn(true);
			mUserInfo.setUserDNSID(userDNSId);
			// The session id and sync role are parsed from the original response message, before
			// the message may be overwritten with SYNC_ROLE_CHANGED.
			String jossoSessionId = HTTPUtils.getSSOIdFromResponse(result.getMessage());
			mUserInfo.setJossoSessionId(jossoSessionId);
			
            boolean hasSyncRole = HTTPUtils.getUserRoleFromResponse(result.getMessage());
            // Compares the stored role with the server's. For example, stored false and server
            // true swaps the message to SYNC_ROLE_CHANGED while the code stays 0.
            if (!mUserInfo.hasSyncRole().equals(hasSyncRole)) {
                result.setMessage("SYNC_ROLE_CHANGED");
            }
            mUserInfo.setSyncRole(hasSyncRole);
			// Persisted so that init can restore this user on the next start.
			SharedPreferencesUtils.setLoginedUserDNSId(context, mUserInfo.getUserDNSID());
			SharedPreferencesUtils.setUserJossoId(context, mUserInfo.getJossoSessionId());
			ContentValues contentValues = new ContentValues();
			contentValues.put("user_login", mUserInfo.getLogin());
			contentValues.put("user_password", mUserInfo.getPassword());
			contentValues.put("user_dns_id", mUserInfo.getUserDNSID());
			contentValues.put("sync_role", mUserInfo.hasSyncRole());
			contentValues.put("is_logedin", mUserInfo.isLoggedIn());
			
			// Only the columns put above are written. The row is matched by DNS id, and it exists
			// either from the lookup or from the insert just before.
			GeneralDAOFactory.getUserInfoDAO().update(contentValues, "user_info.user_dns_id = ?",
							new String[]{mUserInfo.getUserDNSID()});
			// The helper singleton is dropped and re-created after the new DNS id has been stored
			// in preferences.
			UserDBHelper.destroyInstance();
			UserDBHelper.getInstance();
			
		}
		
		Log.d("OLO", "user after login: " + mUserInfo.getUserDNSID());
		return result;
	}

	@Override
	public void executeSyncStrategy(Context context, int strategy) {
		
		Log.d("OLO", "executeSyncStrategy");
		
		// The progress notification is shown for every strategy value, including values that match
		// no branch.
		StatusBarManager.showIsInProgress(context, R.string.init_content, R.string.preparing);
		
		if (strategy == CLOUD_DOWNLOAD) {
			Log.d("OLO", "Download strategy.");
			// Download wipes local offline data, cards, tags, card-tag links, freezes, subjects,
			// upload info and media, then re-adds the default phases.
			DAOFactory.getOfflineDAO().deleteAll();
			DAOFactory.getCardDAO().deleteAll();
			DAOFactory.getTagDAO().deleteAll();
			DAOFactory.getCardToTagRefDAO().deleteAll();
			DAOFactory.getFreezeDAO().deleteAll();
			DAOFactory.getSubjectDAO().deleteAll();
			DAOFactory.getPhaseDAO().insertDefaultPhases();
			DAOFactory.getUploadInfoDAO().deleteAll();
			
			MediaSerializer.clearAll(context);
			
			Log.d("OLO", "Local items are deleted.");
			
			// Initial content is marked as still to fetch and nothing is marked as pending upload,
			// because the local data has just been cleared.
			mUserInfo.setGetInitContentDone(false);
			mUserInfo.setPostInitContentDone(true);
			
			GeneralDAOFactory.getUserInfoDAO().setUserGetInitContentStatus(mUserInfo);
			GeneralDAOFactory.getUserInfoDAO().setUserPutInitContentStatus(mUserInfo);
			
		} else if (strategy == CLOUD_MERGE) {
			Log.d("OLO", "Merge strategy");
		} else if (strategy == CLOUD_UPLOAD) {
			Log.d("OLO", "Upload strategy");
			
			// Both init flags are stored as done before the upload task is started.
			mUserInfo.setPostInitContentDone(true);
			GeneralDAOFactory.getUserInfoDAO().setUserPutInitContentStatus(mUserInfo);
			
			mUserInfo.setGetInitContentDone(true);
			GeneralDAOFactory.getUserInfoDAO().setUserGetInitContentStatus(mUserInfo);
			
			new Sync1SyncManager.UploadTask().execute();
		}

	}
	
	@Override
	public void logout() {
		
		
		// Empties the stored DNS id that init reads on the next start.
		SharedPreferencesUtils.setLoginedUserDNSId(ApplicationTrainer.getAppContext(), "");
        // The in-memory record is kept but flagged as logged out, and its full content values are
        // written back to the row matched by DNS id.
        if (mUserInfo != null) {
        	mUserInfo.setLoggedIn(false);
        	GeneralDAOFactory.getUserInfoDAO().update(mUserInfo.getContentValues(), "user_info.user_dns_id = ?",
                    new String[]{mUserInfo.getUserDNSID()});
        }
        
        // Both background sync services are stopped even when no user was loaded.
        Sync1SyncManager.getInstance().stopGetService();
        Sync1SyncManager.getInstance().stopPostService();

	}

}
