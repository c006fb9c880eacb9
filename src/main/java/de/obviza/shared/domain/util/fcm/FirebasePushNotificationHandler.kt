package de.obviza.shared.domain.util.fcm

/**
 * Interface for setup firebase push notifications
 */
interface FirebasePushNotificationHandler {
    /**
     * Set up push notification handling.
     *
     * If push notifications shall be invoked, the `push token` can be requested by [getToken]
     */
    fun setUp()

    /**
     * Push token request.
     *
     * This requires the `Firebase Cloud Messaging` service to be set up, i.e. the [setUp] function must be called beforehand
     *
     * @return The push token wrapped in a [Result]
     */
    suspend fun getToken(): Result<String>

    /**
     * Deletes the actual alive push token.
     */
    fun deleteActualToken()
}
