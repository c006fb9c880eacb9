/*
 * Routes a tap or hide event from a reminder notification to ReminderManager. A non-zero action id
 * is matched against the Dismiss and Remind-later ids. Without one, an actionTypeHide event
 * cancels the reminder whose tag matches. ReminderManager is held as Lazy and resolved only when
 * an action or hide is actually carried out.
 */
package de.obviza.shared.data.manager.notification

import de.obviza.shared.core.domain.utl.Logger
import de.obviza.shared.di.module.feature.transfer.dsl.notificationHandlerModuleScope
import de.obviza.shared.domain.manager.notification.ReminderManager
import de.obviza.shared.domain.manager.notification.ReminderNotificationHandler

class ReminderNotificationHandleReceiverImpl(
    private val logger: Logger,
    private val reminderNotificationInfoHolder: ReminderNotificationInfoHolder,
    private val reminderManager: Lazy<ReminderManager>,
) : ReminderNotificationHandler {

    /**
     * The body runs inside notificationHandlerModuleScope, and the debug log is printed before any
     * routing.
     */
    override fun handle(
        actionType: String,
        notificationId: Int?,
        notificationActionId: Int?,
        notificationTag: String?,
    ) = notificationHandlerModuleScope {
        logger.debugPrint(
            tag = "ReminderNotificationHandleReceiverImpl",
            message = {
                "actionType --> $actionType, " +
                        "notificationId -> $notificationId, " +
                        "notificationActionId -> $notificationActionId," +
                        "notificationTag --> $notificationTag"
            }
        )

        // For example, action id 0 with actionType "actionTypeHide" and the due-cards tag cancels
        // the due-cards reminder. Action id null with any other actionType reaches
        // shouldHandleAction, whose own id check fails, so nothing happens.
        handleActionType(
            handleActionCondition = {
                notificationActionId != null && notificationActionId != 0
            },
            actionType = actionType,
            shouldHide = {
                when (notificationTag) {
                    // A tag matching neither reminder falls through the when and is ignored.
                    reminderNotificationInfoHolder.firstPracticeReminderNotificationTag -> {
                        hideFirstPracticeReminderNotification()
                    }

                    reminderNotificationInfoHolder.dueCardsReminderNotificationTag -> {
                        hideDueCardsReminderNotification()
                    }
                }
            },
            shouldHandleAction = {
                if (notificationActionId != null && notificationActionId != 0) {
                    handleAction(notificationActionId)
                }
            }
        )
    }

    private fun handleActionType(
        handleActionCondition: () -> Boolean,
        actionType: String?,
        shouldHide: () -> Unit,
        shouldHandleAction: () -> Unit,
    ) {
        // A usable action id always wins over the actionType value.
        if (handleActionCondition()) {
            shouldHandleAction()
        } else {
            if(actionType == "actionTypeHide") {
                shouldHide()
            } else {
                shouldHandleAction()
            }
        }
    }

    private fun handleAction(notificationActionId: Int) {
        // Ids matching neither action are ignored.
        if (notificationActionId == reminderNotificationInfoHolder.dueCardsReminderNotificationActionDismissId) {
            dueCardsReminderNotificationDismissClick()
        }else if (notificationActionId == reminderNotificationInfoHolder.dueCardsReminderNotificationActionRemindLaterId) {
            dueCardsReminderNotificationRemindLaterClick()
        }
    }

    private fun hideFirstPracticeReminderNotification() {
        reminderManager.value.cancelFirstPracticeReminder()
    }

    private fun hideDueCardsReminderNotification() {
        reminderManager.value.cancelDueCardsReminder()
    }

    private fun dueCardsReminderNotificationDismissClick() {
        reminderManager.value.dueCardReminderNotificationDismissClick()
    }

    private fun dueCardsReminderNotificationRemindLaterClick() {
        reminderManager.value.dueCardReminderNotificationRemindLaterClick()
    }

}
