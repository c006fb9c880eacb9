/*
 * Runs a login on the IntentService worker thread and reports the outcome by local broadcast. A
 * caller builds the start intent with buildLoginIntent; onHandleIntent reads the email and
 * password back out of it; login passes them to Sync1UserInfoManager. The result is then sent
 * under CALLBACK_LOGIN, so a listener must register for that action with LocalBroadcastManager to
 * receive it.
 */
package de.obviza.vtrainer.login;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.sync.manager.Sync1UserInfoManager;

public class LoginService extends IntentService {

    public final static String TAG = "LoginService";

    public final static String ACTION_LOGIN = TAG + ".action.login";
    public final static String CALLBACK_LOGIN = TAG + ".callback.login";

    public final static String EMAIL = "email";
    public final static String PASSWORD = "password";

    public final static String ERROR_CODE = "error_code";
    public final static String ERROR_MESSAGE = "error_message";


    public LoginService() {
        super(TAG);
    }

    public static Intent buildLoginIntent(Context context, String email, String password) {
        Intent loginIntent = new Intent(context, LoginService.class);
        loginIntent.setAction(ACTION_LOGIN);
        loginIntent.putExtra(EMAIL, email);
        loginIntent.putExtra(PASSWORD, password);
        return loginIntent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent carrying any other action is ignored and produces no broadcast.
        if (ACTION_LOGIN.equals(intent.getAction())) {
            String email = intent.getStringExtra(EMAIL);
            String password = intent.getStringExtra(PASSWORD);
            login(email, password);
        }
    }


    private void login(final String email, final String password) {
        LoginResult result = Sync1UserInfoManager.getInstance().login(this, email, password);
        final Intent responseIntent = new Intent(CALLBACK_LOGIN);
        // A null result is reported as code "-1" with a generic message, so the callback carries
        // an error code and message extra on both paths.
        if (result == null) {
            responseIntent.putExtra(ERROR_CODE, "-1");
            responseIntent.putExtra(ERROR_MESSAGE, "Unknown error");
        } else {
            responseIntent.putExtra(ERROR_CODE, result.getCode());
            responseIntent.putExtra(ERROR_MESSAGE, result.getMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(responseIntent);
    }

}
