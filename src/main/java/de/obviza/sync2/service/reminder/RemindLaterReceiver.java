/*
 * Handles the Later button of a due-cards reminder. It reschedules the repeating due-cards alarm
 * to start one hour from now, clears all of the app's notifications including the ongoing
 * reminder, and logs an analytics event when the remote flag a_event_click_reminder is set.
 */
package de.obviza.sync2.service.reminder;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

public class RemindLaterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        DueCardsRemainderReceiver.setDueCardsRemainder(context, true);
        notificationManager.cancelAll();
        if (FirebaseRemoteConfig.getInstance().getBoolean("a_event_click_reminder"))
            AmplitudeEventHelper.logAmplitudeEvent(
                    context.getString(R.string.amplitude_clicked_reminder_later),
                    null, null);
    }
}
