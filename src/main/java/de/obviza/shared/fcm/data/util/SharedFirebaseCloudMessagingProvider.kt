package de.obviza.shared.fcm.data.util

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shared Firebase Cloud Messaging Provider.
 *
 * Single point of access to Firebase Messaging.
 */
class SharedFirebaseCloudMessagingProvider {

    /**
     * Fetched once when the class is built, so Firebase must already be initialised by then.
     */
    private val instance: FirebaseMessaging = FirebaseMessaging.getInstance()

    fun setAutoInitEnabled(enabled: Boolean) {
        instance.isAutoInitEnabled = enabled
    }

    /**
     * The returned task is not awaited, so this returns before the subscription finishes.
     */
    fun subscribeToTopic(topic: String) {
        instance.subscribeToTopic(topic)
    }

    fun unsubscribeFromTopic(topic: String) {
        instance.unsubscribeFromTopic(topic)
    }

    suspend fun getToken(): Result<String> {
        // A failure is returned as Result.failure rather than thrown; success and failure
        // are both wrapped in a Result.
        return suspendCancellableCoroutine { cont ->
            instance.getToken()
                .addOnFailureListener {
                    cont.resume(Result.failure(it))
                }
                .addOnSuccessListener { value: String ->
                    cont.resume(Result.success(value))
                }
        }
    }

    fun deleteActualToken() {
        instance.deleteToken()
    }
}
