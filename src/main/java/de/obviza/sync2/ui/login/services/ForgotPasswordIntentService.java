/*
 * Asks the main server to send a password reset mail for one email and reports the result as one
 * local broadcast. requestPasswordReset does the whole round trip: it builds a JSON PUT, reads the
 * JSON reply and decides success from it. It broadcasts whether the call worked or threw. The
 * subclass that routes intents calls it, and onHandleIntent here does nothing on its own.
 */
package de.obviza.sync2.ui.login.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import de.obviza.freeversion.beta.R;
import de.obviza.sync.request.HttpClientManager;
import de.obviza.sync2.request.RestClientHelper;

/**
 * Asks the main server to send a password reset mail and broadcasts the outcome locally as
 * "request_password_reset_callback" with "succeeded" and, on failure, "message".
 */
public class ForgotPasswordIntentService extends IntentService {

    public static final String ACTION_CALLBACK = "request_password_reset_callback";
    private static final String FORGOT_PASSWORD_PATH = "/UserForgotPassword";

    public ForgotPasswordIntentService() {
        super(ForgotPasswordIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    protected void requestPasswordReset(String email) {
        boolean succeeded = false;
        // The failure message stays the network error text unless the server's reply carries its
        // own exceptionMessage.
        String message = getString(R.string.network_error);
        try {
            HttpPut put = new HttpPut(RestClientHelper.getServerUrl() + FORGOT_PASSWORD_PATH);
            put.setHeader("Content-Type", "application/json");
            put.setHeader(RestClientHelper.LB_TOKEN, email.toLowerCase());
            put.setEntity(new StringEntity(new JSONObject().put("email", email).toString(), "UTF-8"));
            HttpResponse response = HttpClientManager.getInstance().execute(put);
            // An empty or missing body makes the JSONObject constructor throw, and that counts as
            // a failure.
            String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : "";
            JSONObject reply = new JSONObject(body);
            // The httpCode in the reply takes precedence over the HTTP status, and the status
            // decides only when httpCode is absent. For example, a reply with no httpCode and
            // status 200 succeeds.
            succeeded = reply.optInt("httpCode", response.getStatusLine().getStatusCode()) == 200;
            message = reply.optString("exceptionMessage", message);
        } catch (IOException | JSONException | RuntimeException e) {
            succeeded = false;
        }
        Intent result = new Intent(ACTION_CALLBACK).putExtra("succeeded", succeeded);
        if (!succeeded) {
            result.putExtra("message", message);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
