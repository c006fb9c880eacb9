/*
 * Keeps the backend informed of this device's push token, with one flag per user. Each flag is
 * stored under send_user_push_token_ plus the user's DNS id; it defaults to true and means the
 * token still has to be sent. sendPushTokenToServer fetches the token and clears the flag only on
 * a confirming reply. resetExistingPushToken and the messaging service's token refresh set the
 * flag back to true for every stored user.
 */
package de.obviza.sync2.util.push_notification;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.util.SharedPreferencesUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationHelper {

    /**
     * Register device to P6 server to make push available for user.
     */
    public static void sendPushTokenToServer(Context context) {
        // Already registered users return early; a user with no stored flag counts as
        // unregistered.
        if (!SharedPreferencesUtils.getBoolean(context, "send_user_push_token_" + UserManager.getInstance().getCurrentUserDnsId(context), true)) {
            return;
        }
        //controls if push enabling was success to send push token next time if was failed
        Callback pushCallback = new Callback() {
            @Override
            public void success(Object o, Response response) {
                String content = (String) ((de.obviza.sync2.request.Response) o).getReplyContent();
                // Only a reply containing "device has been added" clears the flag. Any other
                // reply, or a failure, leaves it set, so the next call tries again.
                if (content.contains("device has been added")) {
                    // push token sent
                    SharedPreferencesUtils.setBoolean(context, "send_user_push_token_" + UserManager.getInstance().getCurrentUserDnsId(context), false);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }

        };

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // The token arrives asynchronously; a failed fetch is dropped silently and the
                    // flag stays set.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    // Send token to P6 server
                    try {
                        RestClientHelper.getRestClientInstance().pushRegister(token, pushCallback);
                    } catch (SyncException e) {
                        e.printStackTrace();
                    }
                });
    }

    public static void resetExistingPushToken(Context context) {
        // Applies to every user in the local database, not just the current one.
        CommonDAOFactory.getUserDAO().getAll().forEach(user -> {
            SharedPreferencesUtils.setBoolean(context,
                    "send_user_push_token_" + user.getUserDnsId(),
                    true);
        });
    }
}
