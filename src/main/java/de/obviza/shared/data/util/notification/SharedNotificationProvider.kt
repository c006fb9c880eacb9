/*
 * Schedules notifications by setting an RTC_WAKEUP alarm that broadcasts to
 * InternalNotificationBroadcastReceiver with the NotificationInfo as JSON, and cancels them again.
 * Alarms and PendingIntents are matched by receiver component and request code (the notification
 * id), not by extras. Cancel calls can therefore rebuild a matching PendingIntent from an id
 * alone. Scheduled ids are kept in SharedPreferences so that cancelAll can reach every alarm it
 * set.
 */
package de.obviza.shared.data.util.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import de.obviza.shared.domain.model.common.NotificationInfo

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SharedNotificationProvider(
    private val data: NotificationProviderData
) {
    /**
     * Computed once per instance; these are the same flags the receiver uses for its own intents.
     */
    private val pendingIntentFlags: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    fun showNotification(info: NotificationInfo) {
        val context = data.application.applicationContext
        val notificationIntent = Intent(context, InternalNotificationBroadcastReceiver::class.java)
            .also {
                it.putExtra("infoArg", Json.encodeToString(info))
            }
        // Reusing info.id as the request code makes a second showNotification with the same id
        // update the extras of the earlier PendingIntent, and the new alarm replaces the old one.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            info.id,
            notificationIntent,
            pendingIntentFlags
        )

        val alarmManager = data.application.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // For example, a delayInSec of 5 fires 5000 ms after now, waking the device if it is
        // asleep.
        alarmManager[AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                info.delayInSec * 1000] = pendingIntent
        // An alarm can only be cancelled by its request code, so the id is kept for cancelAll.
        scheduledIds.edit().putStringSet(SCHEDULED_IDS_KEY, scheduledIds.getStringSet(SCHEDULED_IDS_KEY, emptySet())!! + "${info.id}").apply()
    }

    /**
     * Removes any posted notification with this id and cancels its pending alarm; an intent
     * without extras still matches the scheduled one.
     */
    fun cancelNotification(tag: String, id: Int) {
        val context = data.application.applicationContext
        NotificationManagerCompat.from(context).cancel(id)
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent: PendingIntent =
            PendingIntent.getBroadcast(
                context,
                id,
                Intent(context, InternalNotificationBroadcastReceiver::class.java),
                pendingIntentFlags
            )
        alarmManager.cancel(intent)
    }

    fun cancelAll() {
        val context = data.application.applicationContext
        NotificationManagerCompat.from(context)
            .cancelAll()
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Each alarm showNotification scheduled is matched by its id as request code.
        for (id in scheduledIds.getStringSet(SCHEDULED_IDS_KEY, emptySet())!!) {
            val intent: PendingIntent =
                PendingIntent.getBroadcast(
                    context,
                    id.toInt(),
                    Intent(context, InternalNotificationBroadcastReceiver::class.java),
                    pendingIntentFlags
                )
            alarmManager.cancel(intent)
        }
        // The stored id set is dropped only after every alarm in it has been cancelled.
        scheduledIds.edit().remove(SCHEDULED_IDS_KEY).apply()
    }

    suspend fun areNotificationsEnabled(): Boolean {
        val context = data.application.applicationContext
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * The preferences are looked up on each access, and the file name is the same string as the
     * key.
     */
    private val scheduledIds
        get() = data.application.getSharedPreferences(SCHEDULED_IDS_KEY, Context.MODE_PRIVATE)

    private companion object {
        const val SCHEDULED_IDS_KEY = "scheduled_notification_ids"
    }
}
