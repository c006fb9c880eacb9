package de.obviza.sync2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.dao.UserDAO;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.dto.JossoCredentials;
import de.obviza.sync2.dto.JossoInfo;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.request.LoginClientHelper;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

/**
 * A {@link BroadcastReceiver} that is responsible of starting a sync session when the network
 * becomes available.
 * Also needs to login online when the network comes back up.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /** Log tag */
    private static final String TAG = "NetworkStateReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The login below makes a network call, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserEntity user = UserManager.getInstance().getUser();
                // The offline re-login ignores the Wi-Fi-only preference, so any connected network
                // is enough to go online again.
                if (user != null && !user.isOnline() && isNetworkAvailable(context, false)) {
                    try {
                        JossoCredentials credentials = new JossoCredentials(user.getEmail(), user.getPassword());
                        JossoInfo jossoInfo = LoginClientHelper.getLoginClientInstance(user.getEmail()).login(credentials);
                        // A null result leaves the user offline and the stored tokens unchanged;
                        // the sync decision below still runs.
                        if (jossoInfo != null) {
                            Log.d(TAG, "Setting new p6p token");
                            user.setOnline(true);
                            UserDAO userDAO = CommonDAOFactory.getUserDAO();
                            userDAO.update(user);
                            SharedPreferencesUtils.setUserJossoId(ApplicationTrainer.getAppContext(), jossoInfo.getJossoSessionId());
                            SharedPreferencesUtils.setCurrentUserP6pToken(ApplicationTrainer.getAppContext(), jossoInfo.getP6pSessionToken());
                        }
                    } catch (SyncException e) {
                        Log.e(TAG, "Error: ", e);
                    }
                }
                // Starting a sync respects the Wi-Fi-only preference. Without a user, or on a
                // non-matching network, the sync service is stopped instead.
                if (user != null && isNetworkAvailable(context)) {
                    SyncService.sendStartIntent(context);
                } else {
                    SyncService.sendStopIntent(context);
                }
            }
        }).start();
    }

    /**
     * Returns whether the network is available to sync or not
     * according to the preferences
     *
     * @param context {@link Context}
     * @return true if the network is available, false otherwise
     */
    public static boolean isNetworkAvailable(Context context) {
        // The preference is read only when a user exists; with no user, any connected network
        // counts as available.
        return isNetworkAvailable(context, UserManager.getInstance().getUser() != null &&
                (boolean) Preferences.SYNC_ONLY_VIA_WIFI.getValue(context));
    }

    /**
     * Returns whether the network is available or not
     *
     * @param context          {@link Context}
     * @param onlyWiFiEnabled whether the sync should happen through WiFi only or not.
     *                         If true, then will return true only if network available and is WiFi.
     *                         If false, will return true if network available.
     * @return true if the preferences indicate that the sync should happen if network available and according to the preferences
     */
    public static boolean isNetworkAvailable(Context context, boolean onlyWiFiEnabled) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as unavailable in both branches.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (onlyWiFiEnabled) {
            // In Wi-Fi-only mode a connected mobile or other network still counts as unavailable.
            return activeNetworkInfo != null &&
                    activeNetworkInfo.isConnected() &&
                    activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return activeNetworkInfo != null &&
                    activeNetworkInfo.isConnected();
        }
    }
}
