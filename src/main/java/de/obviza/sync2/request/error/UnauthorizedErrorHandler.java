/*
 * Handles authorization failures with two separate checks. For JossoNotAuthorizedException with a
 * logged-in user, it sets a per-user "not_auth_" preference flag. For an
 * UnauthorizedRequestException with HTTP 401, it blocks the calling thread to log in again with
 * the stored credentials. On success it saves the new session to the user row and preferences. If
 * no login succeeds, it logs out and broadcasts a return to the login screen. The static
 * RETRY_COUNT keeps count across handler instances, since the factory creates a new one for each
 * error.
 */
package de.obviza.sync2.request.error;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.JossoCredentials;
import de.obviza.sync2.dto.JossoInfo;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.LoginClientHelper;
import de.obviza.sync2.request.LoginRestClient;
import de.obviza.sync2.request.Response;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.util.GdprStatusHelper;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

public class UnauthorizedErrorHandler implements ErrorHandler {
    private static final int MAX_RETRY_COUNT = 6;
    /**
     * Counts only re-login failures whose message mentions JossoNotAuthorizedException. It is
     * reset to 0 only after a successful login, so once it reaches MAX_RETRY_COUNT each later 401
     * just waits.
     */
    private static volatile int RETRY_COUNT = 0;

    public static final String REVERT_TO_LOGIN_SCREEN = "de.obviza.action.REVERT_TO_LOGIN_SCREEN";
    public static final String NOT_AUTHORIZED = "NotAuthorized";

    /**
     * Retries to log in the current user if the response indicates 401
     * @param response The {@link Response}
     * @param contentInfo The {@link ContentInfoEntity} connected to the exception
     */
    @Override
    public void handleError(Response response, ContentInfoEntity contentInfo) {

        if (response.getExceptionClass().contains("JossoNotAuthorizedException")
                && UserManager.getInstance().getUser() != null) {
            // The key is built from the current user's DNS id, so each account keeps its own
            // not-authorized flag.
            SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(),
                    "not_auth_" + UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()), true);

        }
        if (response.getExceptionClass().contains("UnauthorizedRequestException")
                && response.getHttpCode() == 401) {

            Log.d("UnauthorizedErrorHandler", "Handling UnauthorizedRequestException");
            Context mContext = ApplicationTrainer.getAppContext();
            JossoInfo jossoInfo;
            try {

                UserEntity user = UserManager.getInstance().getUser();
                LoginRestClient restClient = LoginClientHelper.getLoginClientInstance(user.getEmail());
                JossoCredentials credentials = new JossoCredentials(user.getEmail(),
                        user.getPassword());

                jossoInfo = null;
                int loginRetryCount = 0;

                // Try to log in up to MAX_RETRY_COUNT times, sleep 5 sec before each attempt
                if (RETRY_COUNT < MAX_RETRY_COUNT) {
                    // Each attempt is preceded by a 5 s sleep, and the loop stops at the first
                    // non-null login result. If all 6 attempts return null, that is 30 s of
                    // sleeping before giving up.
                    while (jossoInfo == null && loginRetryCount < MAX_RETRY_COUNT ) {
                        Thread.sleep(5000);
                        jossoInfo = restClient.login(credentials);
                        loginRetryCount++;
                    }
                } else /* wait for 25 seconds */ {
                    // Once 6 not-authorized failures have piled up, no login is tried; the thread
                    // waits 25 s and returns, leaving the user's state as it is.
                    Thread.sleep(25000);
                    return;
                }

                if (jossoInfo != null) {
                    Log.d("UnauthorizedErrorHandler", "Setting new p6p token: " + jossoInfo.getP6pSessionToken());
                    // Update the UserEntity and persist it to the DB
                    user.initFromJosso(jossoInfo);
                    GdprStatusHelper.updateGdprStatus(jossoInfo.getMobileGDPRStatus(), false);
                    // The user row is updated only after initFromJosso has copied the new session
                    // data into the entity, so the database holds the fresh values.
                    CommonDAOFactory.getUserDAO().update(user);
                    // Persist the new p6pSessionToken
                    SharedPreferencesUtils.setCurrentUserP6pToken(ApplicationTrainer.getAppContext(),
                            jossoInfo.getP6pSessionToken());
                    // reset retry counter
                    RETRY_COUNT = 0;
                } else {
                    // Reached when every attempt returned null without throwing: the session is
                    // dropped and the UI is told to show the login screen.
                    UserManager.getInstance().logout(mContext);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(REVERT_TO_LOGIN_SCREEN));
                }

            } catch (SyncException | InterruptedException e) {
                Log.e(TAG, "Error at relogin: ", e);
                // Interrupts and other SyncExceptions are logged but do not count. For example,
                // the 6th failure naming JossoNotAuthorizedException raises RETRY_COUNT to 6,
                // which sets the flag and broadcasts NOT_AUTHORIZED.
                boolean notAuthorized = e.getMessage() != null
                        && e.getMessage().contains("JossoNotAuthorizedException");
                if (notAuthorized) {
                    RETRY_COUNT ++;
                }
                if (RETRY_COUNT >= MAX_RETRY_COUNT
                        && notAuthorized) {
                    SharedPreferencesUtils.setBoolean(mContext,
                            "not_auth_" + UserManager.getInstance().getCurrentUserDnsId(mContext), true);

                    // From here on, later 401s take the 25 s wait branch until a login succeeds
                    // somewhere and resets the counter.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(NOT_AUTHORIZED));
                }
            }

        }
    }
}
