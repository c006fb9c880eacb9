/*
 * Contract for handling a notification action selected by an actionType string; the companion
 * constants give an argument key and the show and hide type values.
 */
package de.obviza.shared.notifier.domain.util

interface NotificationHandler {
    companion object {
        const val ACTION_TYPE_ARG = "actionTypeArg"
        const val ACTION_TYPE_SHOW = "actionTypeShow"
        const val ACTION_TYPE_HIDE = "actionTypeHide"
    }

    /**
     * Ids and tag are nullable, so implementations must accept calls without them.
     */
    fun handle(
        actionType: String,
        notificationId: Int?,
        notificationActionId: Int?,
        notificationTag: String?,
    )
}
