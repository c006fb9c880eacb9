/*
 * Schedules notifications through AlarmManager: showNotification sends a NotificationInfo as JSON
 * in a broadcast to InternalNotificationBroadcastReceiver, which builds and posts the notification
 * when the alarm fires. Each scheduled id is saved in shared preferences so cancelAll can find the
 * alarms later, and cancelling rebuilds the same broadcast by id.
 */
package de.obviza.shared.notifier.data.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import de.obviza.shared.notifier.domain.model.NotificationInfo
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Handels sending a android.app.notification depending on data inside a notification info
 * business basemodel
 */
class SharedNotificationProvider(private val data: NotificationProviderData) {
    /**
     * The actual method which is called from the app which sets up the intent system.
     */
    fun showNotification(
        info: NotificationInfo,
    ) {

        val intent = Intent(data.application.applicationContext, InternalNotificationBroadcastReceiver::class.java)
        val intentWithData = intent.putExtra(
            "notificationInfoJsonArg",
            Json.encodeToString(info))
        // The id is the request code; with FLAG_UPDATE_CURRENT, a repeat call with the same id
        // updates this PendingIntent's JSON, and setting its alarm replaces the earlier pending
        // one.
        val pendingIntent = PendingIntent.getBroadcast(
            data.application.applicationContext,
            info.id,
            intentWithData,
            pendingIntentFlags
        )
        val alarmManager =
            data.application.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Wall-clock alarm that wakes the device; e.g. delayInSec 5 fires at now + 5000 ms, and 0
        // fires at once.
        alarmManager[AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + info.delayInSec * 1000] =
            pendingIntent
        // An alarm can only be cancelled by its request code, so the id is kept for cancelAll.
        scheduledIds.edit().putStringSet(SCHEDULED_IDS_KEY, scheduledIds.getStringSet(SCHEDULED_IDS_KEY, emptySet())!! + "${info.id}").apply()
    }



    /**
     * Cancels notification by its identifier and tag
     */
    fun cancelNotification(tag: String, id: Int) {
        val context = data.application.applicationContext
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Removes the notification if it is already shown; the alarm cancel below covers one that
        // has not fired yet.
        notificationManagerCompat.cancel(id)
        val intent = Intent(data.application.applicationContext, InternalNotificationBroadcastReceiver::class.java)
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // PendingIntent matching ignores extras, so this intent without the JSON still matches the
        // alarm showNotification set under the same id.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            id,
            intent, pendingIntentFlags
        )
        alarmManager.cancel(pendingIntent)
    }

    /**
     * Cancels all notifications
     */
    fun cancelAll() {
        val context = data.application.applicationContext
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        notificationManagerCompat.cancelAll()
        val intent = Intent(data.application.applicationContext, InternalNotificationBroadcastReceiver::class.java)
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Each alarm showNotification scheduled is matched by its id as request code.
        for (id in scheduledIds.getStringSet(SCHEDULED_IDS_KEY, emptySet())!!) {
            // Ids are stored as strings, so each is turned back into the Int request code used
            // when scheduling.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                id.toInt(),
                intent, pendingIntentFlags
            )
            alarmManager.cancel(pendingIntent)
        }
        scheduledIds.edit().remove(SCHEDULED_IDS_KEY).apply()
    }

    suspend fun areNotificationsEnabled(): Boolean {
        val context = data.application.applicationContext
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    /**
     * Opens the preferences file named by the key constant on each access; ids are kept as a
     * string set because preferences hold no int sets.
     */
    private val scheduledIds
        get() = data.application.getSharedPreferences(SCHEDULED_IDS_KEY, Context.MODE_PRIVATE)

    private companion object {
        const val SCHEDULED_IDS_KEY = "scheduled_notification_ids"
    }
}
