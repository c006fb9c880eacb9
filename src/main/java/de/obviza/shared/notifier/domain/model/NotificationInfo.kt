/*
 * Describes one notification as a serializable data class, with its channel, nested actions, delay
 * and optional sub text, receiver and extras, plus string keys named for its JSON form, id, tag
 * and action id.
 */
package de.obviza.shared.notifier.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationInfo(
    val id: Int,
    val tag: String,
    val title: String,
    val text: String,
    val subText: String? = null,
    val ico: String,
    val channelId: String,
    val channelName: String,
    val channelDescription: String,
    val autoCancel: Boolean,
    val manualHide: Boolean,
    val actions: List<Action> = emptyList(),
    val delayInSec: Long,
    val receiver: String? = null,
    val extras: Map<String, String>? = null
) {
    @Serializable
    data class Action(
        val id: Int,
        val title: String,
        val receiverAction: String?
    )

    companion object {
        const val NOTIFICATION_INFO_JSON_ARG = "notificationInfoJsonArg"

        /**
         * Keys for passing a notification's id, tag or action id on their own, apart from the
         * whole object.
         */
        const val NOTIFICATION_ID_ARG = "notificationIdArg"
        const val NOTIFICATION_TAG_ARG = "notificationTagArg"
        const val NOTIFICATION_ACTION_ID_ARG = "notificationActionIdArg"
    }
}
