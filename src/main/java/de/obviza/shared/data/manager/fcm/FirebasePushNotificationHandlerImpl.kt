/*
 * Connects the Firebase messaging manager to the app's notification logic. setUp must run before
 * any message is handled: it turns auto-init off, registers a listener that sends each incoming
 * message to handlePlatformPushNotificationResponse along with the injected managers, and
 * subscribes to the platform topic. Fetching and deleting the token go straight to the messaging
 * manager.
 */
package de.obviza.shared.data.manager.fcm

import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.fcm.FirebasePushNotificationHandler
import de.obviza.shared.fcm.domain.manager.FirebaseCloudMessagingManager
import de.obviza.shared.fcm.domain.manager.FirebaseCloudMessagingManager.NotificationType
import de.obviza.shared.notifier.domain.manager.NotificationManager

internal class FirebasePushNotificationHandlerImpl(
    private val appSettingsManager: AppSettingsManager,
    private val firebaseCloudMessagingManager: FirebaseCloudMessagingManager,
    private val notificationManager: NotificationManager,
    private val dateTimeManager: DateTimeManager,
    private val resourcesManager: ResourcesManager,
) : FirebasePushNotificationHandler {

    override fun setUp() {
        firebaseCloudMessagingManager.setAutoInitEnabled(false)
        // Every message the manager reports goes through handlePushNotification, so parsing and
        // display both run inside its runCatching.
        firebaseCloudMessagingManager.observeChanges { type, title, body, data ->
            handlePushNotification(type, title, body, data)
        }
        firebaseCloudMessagingManager.subscribeToTopic(firebasePushNotificationTopic)
    }

    override suspend fun getToken(): Result<String> {
        return firebaseCloudMessagingManager.getToken()
    }

    override fun deleteActualToken() {
        firebaseCloudMessagingManager.deleteActualToken()
    }

    private fun handlePushNotification(
        type: NotificationType,
        title: String?,
        body: String?,
        data: Map<String, String>,
    ) = runCatching {
        handlePlatformPushNotificationResponse(
            appSettingsManager,
            notificationManager,
            resourcesManager,
            dateTimeManager,
            type,
            title,
            body,
            data,
        )
    }
}
