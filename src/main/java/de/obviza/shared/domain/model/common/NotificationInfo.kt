/*
 * Holds a notification's ids, texts, channel, display flags, delay and optional actions as a
 * kotlinx.serialization value, with the nested Action type encoded inside it.
 */
package de.obviza.shared.domain.model.common

import kotlinx.serialization.Serializable

@Serializable
data class NotificationInfo(
    val id: Int,
    val tag: String,
    val title: String,
    val text: String,
    val ico: String,
    val channelName: String,
    val channelDescription: String,
    val autoCancel: Boolean,
    val manualHide: Boolean,
    val actions: List<Action> = emptyList(),
    val delayInSec: Long
) {
    @Serializable
    data class Action(
        val id: Int,
        val title: String,
        val receiverAction: String?
    )

    companion object {
        /**
         * These compile-time string constants give every user the same key spelling.
         */
        const val NOTIFICATION_ACTION_ID_ARG = "notificationActionIdArg"
        const val NOTIFICATION_ID_ARG = "notificationIdArg"
        const val NOTIFICATION_TAG_ARG = "notificationTagArg"
    }
}
