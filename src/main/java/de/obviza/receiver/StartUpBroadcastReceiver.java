/*
 * On receiving its broadcast, logs the start and schedules two things: the NotificationReceiver
 * timer and the due-cards reminder, leaving all timing to those classes.
 */
package de.obviza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.obviza.sync2.receiver.NotificationReceiver;
import de.obviza.sync2.service.reminder.DueCardsRemainderReceiver;
import de.obviza.util.Log;

public class StartUpBroadcastReceiver extends BroadcastReceiver {

    private static String TAG = StartUpBroadcastReceiver.class.getSimpleName();

    @Override public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "startup");
        NotificationReceiver.setTimer(context, 1);
        DueCardsRemainderReceiver.setDueCardsRemainder(context, false);
    }
}
