/*
 * Handles the Dismiss button of a reminder notification. It cancels all notifications this app has
 * posted, which also removes an ongoing reminder, and it logs a dismiss event to Amplitude only
 * when the remote config flag a_event_click_reminder is true. The alarm schedule is left
 * unchanged.
 */
package de.obviza.sync2.service.reminder;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

public class DismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancelAll();
        if (FirebaseRemoteConfig.getInstance().getBoolean("a_event_click_reminder"))
            AmplitudeEventHelper.logAmplitudeEvent(
                    context.getString(R.string.amplitude_clicked_reminder_dismiss),
                    null, null);
    }
}
