/*
 * Reacts to error bodies from sync requests by refreshing the stored session id for the current
 * user when the body carries error code 1000 or 1001.
 */
package de.obviza.sync.request;

import android.content.Context;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.util.HTTPUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;

/**
 * This class process message body that loaded from server (consist error code)
 */
public final class ErrorCodeProcessor {

    private ErrorCodeProcessor() {
    }               

    /**
     * Matching is a plain substring test on the raw body, quotes included: a body containing
     * "error_code":"1000" matches, while a numeric 1000 without quotes does not. A null body does
     * nothing, and a body holding both codes refreshes twice.
     */
    public static void processErrorCode(String messageBody, Context context) {
        Log.d("ErrorCodeProcessor", "Response: " + messageBody);
        // Error codes 1000 and 1001 refresh the stored JOSSO session id
        if (messageBody != null && messageBody.contains("\"error_code\":\"1000\"")) {
            // getUserInfo falls back to the default user when none is loaded.
            UserInfoEntity mUserInfo = Sync1UserInfoManager.getInstance().getUserInfo();
            String jossoSessionId = HTTPUtils.getValidJOSSOId(mUserInfo);
            SharedPreferencesUtils.setUserJossoId(context, jossoSessionId);
        } 
        if (messageBody != null && messageBody.contains("\"error_code\":\"1001\"")) {
            UserInfoEntity mUserInfo = Sync1UserInfoManager.getInstance().getUserInfo();
            String jossoSessionId = HTTPUtils.getValidJOSSOId(mUserInfo);
            SharedPreferencesUtils.setUserJossoId(context, jossoSessionId);
        }
    }
}
