/*
 * Runs a login on an IntentService worker thread and reports the result as a local broadcast.
 * buildLoginIntent puts the email and password into the intent under EMAIL and PASSWORD.
 * onHandleIntent waits, then calls login, and login broadcasts CALLBACK_LOGIN carrying ERROR_CODE
 * and ERROR_MESSAGE.
 */
package de.obviza.sync2.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.sync2.manager.UserManager;
import de.obviza.vtrainer.login.LoginResult;

public class Sync2LoginService extends IntentService {

    public static final String TAG = "Sync2LoginService";

    public static final String ACTION_LOGIN = "Sync2LoginService.action.login";

    public static final String CALLBACK_LOGIN = "Sync2LoginService.callback.login";

    public static final String EMAIL = "email";

    public static final String PASSWORD = "password";

    public static final String ERROR_CODE = "error_code";

    public static final String ERROR_MESSAGE = "error_message";

    public Sync2LoginService() {
        super(TAG);
    }

    /**
     * Sets ACTION_LOGIN; onHandleIntent ignores intents with any other action.
     */
    public static Intent buildLoginIntent(Context context, String email, String password) {
        Intent intent = new Intent(context, Sync2LoginService.class);
        intent.setAction(ACTION_LOGIN);
        intent.putExtra(EMAIL, email);
        intent.putExtra(PASSWORD, password);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // Blocks this worker for three seconds before every intent. If interrupted, login is
            // skipped and no callback is sent.
            Thread.sleep(3000);
            if (ACTION_LOGIN.equals(intent.getAction())) {
                String email = intent.getStringExtra(EMAIL);
                String password = intent.getStringExtra(PASSWORD);
                login(email, password);
            }

        } catch (
        InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receivers must register for CALLBACK_LOGIN with LocalBroadcastManager in this process. A
     * null result is reported as code "-1" with "Unknown error".
     */
    private void login(String email, String password) {
        UserManager userManager = UserManager.getInstance();
        LoginResult loginResult = userManager.login(this, email, password);

        Intent callbackIntent = new Intent();
        callbackIntent.setAction(CALLBACK_LOGIN);
        if (loginResult == null) {
            callbackIntent.putExtra(ERROR_CODE, "-1");
            callbackIntent.putExtra(ERROR_MESSAGE, "Unknown error");
        } else {
            callbackIntent.putExtra(ERROR_CODE, loginResult.getCode());
            callbackIntent.putExtra(ERROR_MESSAGE, loginResult.getMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(callbackIntent);
    }
}
