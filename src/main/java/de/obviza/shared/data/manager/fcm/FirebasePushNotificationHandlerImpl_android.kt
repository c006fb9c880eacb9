/*
 * Turns a received push message into a local notification. A PUSH message that carries a deepLink
 * is shown with its own title and body, and the whole data map is attached as extras for
 * InternalPushNotificationDeeplinkClickReceiver to handle on tap. Any other PUSH message has its
 * JSON data field decoded and is dropped unless it is addressed to the current user. Its title,
 * body and subtext are then chosen by event type. Both paths end in showNotification, which fills
 * in the shared tag, the icon and the general channel.
 */
package de.obviza.shared.data.manager.fcm

import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.fcm.domain.manager.FirebaseCloudMessagingManager.NotificationType
import de.obviza.shared.notifier.domain.manager.NotificationManager
import de.obviza.shared.notifier.domain.model.NotificationInfo
import kotlinx.serialization.json.Json

private const val PUSH_NOTIFICATION_TAG = "pushNotificationTag"
private const val PURCHASE_EVENT_TYPE = "PURCHASE"
private const val PURCHASE_DEMO_EVENT_TYPE = "PURCHASE_DEMO"
private const val MARKETING_EVENT_TYPE = "MARKETING"

/**
 * Extra fields in the event payload are skipped instead of making decoding fail.
 */
private val json = Json {
    ignoreUnknownKeys = true
}

/**
 * setUp subscribes to this topic.
 */
internal val firebasePushNotificationTopic: String = "android1"

internal fun handlePlatformPushNotificationResponse(
    appSettingsManager: AppSettingsManager,
    notificationManager: NotificationManager,
    resourcesManager: ResourcesManager,
    dateTimeManager: DateTimeManager,
    type: NotificationType,
    title: String?,
    body: String?,
    data: Map<String, String>,
) {
    // Message types other than PUSH produce no notification.
    if (type == NotificationType.PUSH) {
        if (data["deepLink"] != null) {
            // the deepLink is opened by the click receiver once the notification is tapped
            showNotification(
                notificationManager,
                dateTimeManager,
                resourcesManager,
                title ?: emptyString(),
                body ?: emptyString(),
                null,
                InternalPushNotificationDeeplinkClickReceiver::class.qualifiedName,
                data,
            )
        } else {
            // otherwise build the notification from the `data` field
            val eventDataString = data["data"].orEmpty()
            // A missing data key yields an empty string, which fails to decode just as malformed
            // JSON does; the exception leaves this function and is caught by the caller's
            // runCatching.
            val eventData = json.decodeFromString<PushNotificationEventData>(eventDataString)
            if (eventData != null) {
                // check if notification belongs to this currently logged in person, ignore otherwise
                if (appSettingsManager.currentUserId != eventData.idToOwner.ownerId) return

                // These defaults stay when eventType matches no branch: the app name as title, an
                // empty body and an empty subtext.
                var _title = resourcesManager.getString(TextRes.CommonNotificationAppNameTitle)
                var _body = emptyString()
                var _subText: String? = emptyString()

                when (eventData.eventType) {
                    PURCHASE_EVENT_TYPE -> {
                        // For example, a PURCHASE event with no notification text and the title
                        // "Pack" gets the localized purchase text followed by " Pack" as its body.
                        _body = (eventData.notification
                            ?: resourcesManager.getString(TextRes.CommonNotificationPurchase)) + " " + eventData.title
                        _subText = eventData.detail + " " + resourcesManager.getString(TextRes.CommonNotificationPurchaseCards)
                    }

                    PURCHASE_DEMO_EVENT_TYPE -> {
                        _body = (eventData.notification
                            ?: resourcesManager.getString(TextRes.CommonNotificationPurchaseDemoText)) + " " + eventData.title
                        _subText = eventData.detail + " " + resourcesManager.getString(TextRes.CommonNotificationPurchaseCards)
                    }

                    // Marketing events use the payload's own title and detail and keep the empty
                    // subtext.
                    MARKETING_EVENT_TYPE -> {
                        _title = eventData.title
                        _body = eventData.detail
                    }
                }
                // Unlike the deepLink path, no receiver class or extras are attached here.
                showNotification(
                    notificationManager,
                    dateTimeManager,
                    resourcesManager,
                    _title,
                    _body,
                    _subText,
                    null,
                    null,
                )
            }
        }
    }
}

private fun showNotification(
    notificationManager: NotificationManager,
    dateTimeManager: DateTimeManager,
    resourcesManager: ResourcesManager,
    title: String?,
    body: String?,
    subText: String?,
    receiver: String?,
    extras: Map<String, String>?,
) {
    notificationManager.showNotification(
        NotificationInfo(
            id = dateTimeManager.currentTimeInMillis().toInt(),
            tag = PUSH_NOTIFICATION_TAG,
            title = title.toString(),
            text = body.toString(),
            subText = subText,
            ico = ImageRes.IcoP6.key_,
            channelId = resourcesManager.getString(TextRes.NotificationGeneralChanelId),
            channelName = resourcesManager.getString(TextRes.NotificationGeneralChanelTitle),
            channelDescription = resourcesManager.getString(TextRes.NotificationGeneralChanelDescription),
            autoCancel = true,
            manualHide = false,
            delayInSec = 0L,
            receiver = receiver,
            extras = extras,
        )
    )
}
