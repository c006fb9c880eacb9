/*
 * Adapts the messaging provider to the FirebaseCloudMessagingManager interface. Token, topic and
 * auto-init calls pass straight through to the provider. Incoming notifications are relayed to a
 * single registered observer. A caller registers through observeChanges, and the messaging service
 * then delivers each message through onPushNotificationReceived.
 */
package de.obviza.shared.fcm.data.manager

import de.obviza.shared.fcm.data.util.SharedFirebaseCloudMessagingProvider
import de.obviza.shared.fcm.domain.manager.FirebaseCloudMessagingManager
import de.obviza.shared.fcm.domain.manager.FirebaseCloudMessagingManager.NotificationType

class FirebaseCloudMessagingManagerImpl(private val sharedFirebaseCloudMessagingProvider: SharedFirebaseCloudMessagingProvider) : FirebaseCloudMessagingManager {
    override fun setAutoInitEnabled(enabled: Boolean) {
        sharedFirebaseCloudMessagingProvider.setAutoInitEnabled(enabled)
    }

    override fun subscribeToTopic(topic: String) {
        sharedFirebaseCloudMessagingProvider.subscribeToTopic(topic)
    }

    override fun unsubscribeFromTopic(topic: String) {
        sharedFirebaseCloudMessagingProvider.unsubscribeFromTopic(topic)
    }

    override suspend fun getToken(): Result<String> {
        return sharedFirebaseCloudMessagingProvider.getToken()
    }

    override fun deleteActualToken() {
        sharedFirebaseCloudMessagingProvider.deleteActualToken()
    }

    /**
     * Only the most recent observer is kept, so calling observeChanges again replaces the earlier
     * one.
     */
    private var observer: ((type: NotificationType, title: String?, body: String?, data: Map<String, String>) -> Unit)? = null

    override fun observeChanges(observer: (type: NotificationType, title: String?, body: String?, data: Map<String, String>) -> Unit) {
        this.observer = observer
    }

    /**
     * If no observer has been registered yet, the notification is dropped without any error.
     */
    override fun onPushNotificationReceived(type: NotificationType, title: String?, body: String?, data: Map<String, String>) {
        observer?.invoke(type, title, body, data)
    }
}
