package de.obviza.manager;

import android.content.Context;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.vtrainer.login.LoginResult;

/**
 * Manager for the user information ({@link UserInfoEntity}), including the sign in and sign out
 * from the cloud and the sync strategy.
 */
public interface IUserInfoManager {

    /**
     * Code for specific merging strategy
     */
    int CLOUD_MERGE = 1;
    int CLOUD_DOWNLOAD = 2;
    int CLOUD_UPLOAD = 3;

    /**
     * Initialize the {@link IUserInfoManager}#init
     *
     * @param context {@link Context}
     */
    void init(Context context);

    LoginResult login(Context context, String username, String password);

    void logout();

    /**
     * mergeStrategy takes one of CLOUD_MERGE, CLOUD_DOWNLOAD or CLOUD_UPLOAD.
     */
    void executeSyncStrategy(Context applicationContext, int mergeStrategy);

    /**
     * Get userInfoEntity from db.
     *
     * @return user info
     */
    UserInfoEntity getUserInfo();
}
