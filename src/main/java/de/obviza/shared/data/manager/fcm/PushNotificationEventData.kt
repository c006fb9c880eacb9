/*
 * Holds a push event for kotlinx.serialization; notification defaults to null, so input may omit
 * it.
 */
package de.obviza.shared.data.manager.fcm

import kotlinx.serialization.Serializable

@Serializable
internal data class PushNotificationEventData(
    val eventType: String,
    val title: String,
    val detail: String,
    val idToOwner: IdToOwner,
    val notification: String? = null
) {
    /**
     * Serialized as a nested object holding only ownerId.
     */
    @Serializable
    data class IdToOwner(
        val ownerId: String
    )
}
