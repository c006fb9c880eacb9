package de.obviza.shared.notifier.data.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import de.obviza.shared.notifier.domain.model.NotificationInfo
import kotlinx.serialization.json.Json

/**
 * Class which will be used by the system to start and run the notification.
 * This class sets up the system notification depending on the parameters in the
 * notification basemodel business object.
 */
internal class InternalNotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The key must match the extra written by SharedNotificationProvider.showNotification;
        // without a context or that extra the broadcast is dropped.
        val inputData = intent?.getStringExtra("notificationInfoJsonArg")
        if (context == null || inputData == null) return
        createNotificationAndNotify(context, inputData)
    }

    /**
     * Creates a system notification depending on the parameters in the notification
     * @param context Android application context
     * @param inputData The declaration of the notification as a JSON String
     */
    private fun createNotificationAndNotify(context: Context, inputData: String) {

        // A payload that does not decode as NotificationInfo throws out of onReceive, and nothing
        // below runs.
        val notificationInfo = Json.decodeFromString<NotificationInfo>(inputData)

        // The channel must exist before notifying on its id; re-creating it is allowed, and
        // Android then updates only name and description.
        createNotificationChannel(
            context,
            notificationInfo.channelId,
            notificationInfo.channelName,
            notificationInfo.channelDescription
        )

        // Currently only works with local icons.
        val iconId = context.resources.getIdentifier(
            notificationInfo.ico,
            "drawable",
            context.packageName
        )

        val builder =
            NotificationCompat.Builder(context, notificationInfo.channelId)
                .setContentTitle(notificationInfo.title)
                .setContentText(notificationInfo.text)
                .setSubText(notificationInfo.subText).apply {
                    // Big text style only when a subtext is set, so the full text can expand below
                    // it.
                    if (notificationInfo.subText != null)
                        setStyle(NotificationCompat.BigTextStyle().bigText(notificationInfo.text))
                    // getIdentifier returns 0 when no drawable has that name; then the app icon
                    // is used as small icon.
                    if (iconId != 0)
                        setSmallIcon(iconId)
                    else
                        setSmallIcon(context.applicationInfo.icon)
                }

                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(notificationInfo.autoCancel)
                .setOngoing(notificationInfo.manualHide)


        val pendingIntent: PendingIntent?
        if (notificationInfo.receiver != null) {
            // receiver holds a class name; Class.forName throws if it cannot be loaded.
            val intent =
                Intent(context, Class.forName(notificationInfo.receiver.toString()))
            // The original JSON is passed on, so the target can decode the same NotificationInfo.
            intent.putExtra("notificationInfoJsonArg", inputData)
            // Request code is the notification id, so each notification gets its own
            // PendingIntent.
            pendingIntent = PendingIntent.getBroadcast(
                context,
                notificationInfo.id,
                intent, pendingIntentFlags
            )
        } else {
            // Opens the app's launch activity
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            // Null when the package has no launch activity; the extra is then skipped.
            launchIntent?.putExtra("notificationInfoJsonArg", inputData)
            pendingIntent = PendingIntent.getActivity(
                context,
                notificationInfo.id,
                launchIntent, pendingIntentFlags
            )
        }
        builder.setContentIntent(pendingIntent)

        // Define action buttons
        for (action in notificationInfo.actions) {
            val intent =
                Intent(context, Class.forName(action.receiverAction.toString()))
            intent.putExtra("notificationActionIdArg", action.id)
            intent.putExtra("notificationIdArg", notificationInfo.id)
            intent.putExtra("notificationTagArg", notificationInfo.tag)
            // Keyed by action id and by data naming the notification; the notification id and tag
            // travel as extras so the receiving class can tell which notification to act on.
            intent.data = Uri.fromParts(
                "notification",
                "${notificationInfo.id}/${notificationInfo.tag}",
                null
            )
            val actionPendingIntent = PendingIntent.getBroadcast(
                context,
                action.id,
                intent, pendingIntentFlags
            )
            // Icon 0 means the action button has no icon.
            builder.addAction(
                NotificationCompat.Action(0, action.title, actionPendingIntent)
            )
        }
        val notification = builder.build()
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Posted by id only, without tag; a later notify with the same id replaces it.
        notificationManagerCompat.notify(notificationInfo.id, notification)
    }

    /**
     * Helper function responsible to create our custom notification channel
     * @param context The application context
     * @param channelId The channelID
     * @param channelName Name of the notification channel
     * @param channelDescription Description of the notification channel
     */
    private fun createNotificationChannel(
        context: Context,
        channelId: String,
        channelName: String,
        channelDescription: String?
    ) {

        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            description = channelDescription
        }
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

}
