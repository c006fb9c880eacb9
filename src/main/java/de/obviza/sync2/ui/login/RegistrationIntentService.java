/*
 * Runs account registration on the IntentService worker thread and reports each outcome as a local
 * broadcast with action ACTION_REGISTRATION_CALLBACK. The broadcast carries a result code under
 * EXTRA_CODE and a message under EXTRA_MESSAGE. The onHandleIntent here is empty. The subclass
 * RegistrationIntentService_ reads the action and extras and calls createAccount or
 * createAnonymAccount. Both methods sort the server answer by substring checks in the same order:
 * "user exist" first, then a quoted "success", and otherwise failure.
 */
package de.obviza.sync2.ui.login;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.login.model.AnonymAccountResponse;
import de.obviza.util.HTTPUtils;

public class RegistrationIntentService extends IntentService {

    public final static String ACTION_REGISTRATION_CALLBACK = "action_registration_callback";

    public static final String TAG = RegistrationIntentService.class.getSimpleName();

    /**
     * Values sent under EXTRA_CODE; createAccount and createAnonymAccount only ever send OK, NOK
     * or USER_EXIST.
     */
    public static final int ERROR_CODE_OK = 0;
    public static final int ERROR_CODE_NOK = 1;
    public static final int ERROR_CODE_LOGIN_NOK = 2;
    public static final int ERROR_CODE_USER_EXIST = 3;
    public static final int ERROR_CODE_ANONYM_ACCOUNT = 4;

    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EMAIL = "email";
    /**
     * Searched for as a substring of the raw answer, and checked before success, so an answer
     * containing both is reported as an existing user.
     */
    public static final String EXIST_ERROR = "user exist";

    
    /**
     * IntentService needs a name for its worker thread; the class's simple name is used.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    protected void createAccount(String login, String pwd, String firstName, String lastName, String recommendedBy , String comeFrom, String group) {
        String validationAnswer = HTTPUtils.registration(login, pwd, firstName, lastName, recommendedBy, comeFrom, group);

        // A null answer fails both checks and falls to the NOK branch, which then broadcasts a
        // null message.
        if (validationAnswer != null && validationAnswer.contains(EXIST_ERROR)) {
            // Registration failed, user exist already
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(ACTION_REGISTRATION_CALLBACK)
                            .putExtra(EXTRA_CODE, ERROR_CODE_USER_EXIST)
                            .putExtra(EXTRA_MESSAGE, validationAnswer)
            );
        } else if (validationAnswer != null && validationAnswer.contains("\"success\"")) {
            // Registration OK
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(ACTION_REGISTRATION_CALLBACK)
                            .putExtra(EXTRA_CODE, ERROR_CODE_OK)
                            .putExtra(EXTRA_MESSAGE, getString(R.string.reg_success))
            );
        } else {
            // Registration failed for other reason
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(ACTION_REGISTRATION_CALLBACK)
                            .putExtra(EXTRA_CODE, ERROR_CODE_NOK)
                            .putExtra(EXTRA_MESSAGE, validationAnswer)
            );
        }
    }

    protected void createAnonymAccount(String password, String firstName, String lastName, String recommendedBy, String comeFrom, String group) {
        // No login is sent on the anonymous path; the username comes back in the server answer
        // instead.
        String validationAnswer = HTTPUtils.registrationAnonym(password, firstName, lastName, recommendedBy, comeFrom, group);

        if (validationAnswer != null && validationAnswer.contains(EXIST_ERROR)) {
            // Registration failed, user exist already
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(ACTION_REGISTRATION_CALLBACK)
                            .putExtra(EXTRA_CODE, ERROR_CODE_USER_EXIST)
                            .putExtra(EXTRA_MESSAGE, validationAnswer)
            );
        } else if (validationAnswer != null && validationAnswer.contains("\"success\"")) {
            // Registration OK
            AnonymAccountResponse response = new Gson().fromJson(validationAnswer, AnonymAccountResponse.class);
            // Only this success branch parses the answer with Gson, so EXTRA_EMAIL is present only
            // when the code is ERROR_CODE_OK; the message is the local success string, not the
            // server text.
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(ACTION_REGISTRATION_CALLBACK)
                            .putExtra(EXTRA_CODE, ERROR_CODE_OK)
                            .putExtra(EXTRA_MESSAGE, getString(R.string.reg_success))
                            .putExtra(EXTRA_EMAIL, response.getUsername())
            );
        } else {
            // Registration failed for other reason
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(ACTION_REGISTRATION_CALLBACK)
                            .putExtra(EXTRA_CODE, ERROR_CODE_NOK)
                            .putExtra(EXTRA_MESSAGE, validationAnswer)
            );
        }
    }

}
