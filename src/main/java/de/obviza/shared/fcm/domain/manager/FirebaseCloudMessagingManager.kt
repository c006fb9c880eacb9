/*
 * Declares the contract for push messages: fetching and deleting the device token, topic
 * subscription, auto-init control, and an observer hook that receives each notification's type,
 * title, body and data.
 */
package de.obviza.shared.fcm.domain.manager

/**
 * Datenverarbeitungslogik für benachrichtigungen
 */
interface FirebaseCloudMessagingManager {

    /**
     * The token or its failure comes back wrapped in Result, so callers check it instead of
     * catching an exception.
     */
    suspend fun getToken(): Result<String>

    fun deleteActualToken()

    fun subscribeToTopic(topic: String)

    fun unsubscribeFromTopic(topic: String)

    fun setAutoInitEnabled(enabled: Boolean)

    fun observeChanges(observer: (NotificationType, String?, String?, Map<String, String>) -> Unit)

    fun onPushNotificationReceived(
        type: NotificationType, title: String?, body: String?, data: Map<String, String>
    )

    enum class NotificationType { PUSH, SYSTEM }

}
