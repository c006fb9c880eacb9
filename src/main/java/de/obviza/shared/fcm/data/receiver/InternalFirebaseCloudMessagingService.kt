/*
 * Receives Firebase messages and hands each one to the shared manager, tagged as a PUSH
 * notification along with its title, body and data map.
 */
package de.obviza.shared.fcm.data.receiver

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.fcm.domain.manager.FirebaseCloudMessagingManager
import org.koin.core.component.get

internal class InternalFirebaseCloudMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // The manager is looked up in the Koin container on every message; title and body stay
        // null when the message has no notification part.
        val firebaseCloudMessagingManager = _DiInjectorCore.shared.get<FirebaseCloudMessagingManager>()
        firebaseCloudMessagingManager.onPushNotificationReceived(
            type = FirebaseCloudMessagingManager.NotificationType.PUSH,
            title = message.notification?.title,
            body = message.notification?.body,
            data = message.data
        )
    }
}
