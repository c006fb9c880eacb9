/*
 * Receives a broadcast whose "infoArg" extra holds a JSON-encoded NotificationInfo, and posts a
 * notification built from it. onReceive only checks that the context and extra are present.
 * createNotificationAndNotify first ensures the channel exists, then sets the content and icon. It
 * adds a tap intent that launches the app and one broadcast action per entry in info.actions, and
 * finally posts under info.id. SharedNotificationProvider schedules this receiver through alarms,
 * so it runs when an alarm fires.
 */
package de.obviza.shared.data.util.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import de.obviza.shared.domain.model.common.NotificationInfo

import kotlinx.serialization.json.Json

class InternalNotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        val infoArg = intent?.getStringExtra("infoArg")

        // A broadcast lacking the extra, or delivered with a null context, is ignored without
        // posting anything.
        if (context != null && infoArg != null) {
            createNotificationAndNotify(context, infoArg)
        }
    }

    private fun createNotificationAndNotify(context: Context, inputData: String) {
        // decodeFromString throws on malformed JSON or missing required fields, and nothing here
        // catches it, so such a broadcast posts no notification.
        val info = Json.decodeFromString<NotificationInfo>(inputData)

        // channelName is both the channel id and its visible name, so infos with the same name
        // share one channel; creating a channel whose id already exists does not duplicate it.
        createNotificationChannel(context, info.channelName, info.channelDescription)

        // The builder's channel id must match the id just registered, which is why channelName is
        // passed again here.
        val notificationBuilder = NotificationCompat.Builder(context, info.channelName)
            .setContentTitle(info.title)
            .setContentText(info.text)
        // getIdentifier returns 0 when no drawable named info.ico exists; the app icon is used as
        // small icon in that case.
        context.resources.getIdentifier(
            info.ico,
            "drawable",
            context.packageName
        ).takeIf { it != 0 }.let {
            notificationBuilder.setSmallIcon(it ?: context.applicationInfo.icon)
        }

        // With manualHide true, the notification is ongoing and the user cannot swipe it away;
        // autoCancel removes it when tapped.
        notificationBuilder
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setAutoCancel(info.autoCancel)
            .setOngoing(info.manualHide)


        // From Android 12 (S) on, a mutability flag is required, so FLAG_IMMUTABLE is added there;
        // all versions get FLAG_UPDATE_CURRENT.
        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one launch
        // PendingIntent, updated in place.
        val pendingIntent: PendingIntent = (context.packageManager
            .getLaunchIntentForPackage(context.packageName))
            .let { intent ->
                PendingIntent.getActivity(
                    context, 0, intent,
                    pendingIntentFlag
                )!!
            }
        notificationBuilder.setContentIntent(pendingIntent)

        val notificationManager = NotificationManagerCompat.from(context)
        for (action in info.actions) {
            // The action's receiverAction text is loaded as a class and used as the explicit
            // broadcast target, which gets the action id, notification id and tag as extras.
            val broadcastPendingIntent = Intent(context, Class.forName(action.receiverAction.toString())).also {
                it.putExtra("notificationActionIdArg", action.id)
                it.putExtra("notificationIdArg", info.id)
                it.putExtra("notificationTagArg", info.tag)
                it.data = Uri.fromParts("notification", "${info.id}/${info.tag}", null)
            }.let {
                // action.id is the request code and the data names the notification, so only the
                // actions of one notification that share an id share one PendingIntent.
                PendingIntent.getBroadcast(context, action.id, it, pendingIntentFlag)!!
            }

            // Icon 0 means the action is shown without an icon.
            val notificationAction = action.title
                .let { title ->
                    NotificationCompat.Action(
                        0,
                        title,
                        broadcastPendingIntent
                    )
                }
            notificationBuilder.addAction(notificationAction)
        }

        val notification = notificationBuilder.build()
        // Posting again with the same info.id replaces the earlier notification; the tag is not
        // used for posting.
        notificationManager.notify(info.id, notification)
    }

    private fun createNotificationChannel(
        context: Context,
        channelName: String,
        channelDescription: String
    ) {
        val channel = NotificationChannel(
            channelName,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = channelDescription

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

}
