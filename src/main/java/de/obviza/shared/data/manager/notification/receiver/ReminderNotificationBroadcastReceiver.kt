/*
 * Forwards the payload of a reminder notification intent to ReminderNotificationHandler. It
 * unpacks the action type, notification id, action id and tag from the intent extras. The handler
 * is resolved from the shared DI component's own scope when it has one, and from the root scope
 * otherwise.
 */
package de.obviza.shared.data.manager.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.notification.ReminderNotificationHandler

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class ReminderNotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, or one without extras, does nothing.
        intent?.extras?.let { extras ->
            val actionType: String? = extras.getString("actionTypeArg")
            // Bundle.getInt yields 0 when the key is absent, so a missing id reaches the handler
            // as 0 rather than failing.
            val notificationId: Int = extras.getInt("notificationIdArg")
            val notificationActionId: Int = extras.getInt("notificationActionIdArg")
            // getString yields null for a missing key. The tag is passed on as null, while the
            // action type is turned into an empty string before the call.
            val notificationTag: String? = extras.getString("notificationTagArg")

            // Resolve from the component's own scope when it has one, otherwise from the root scope
            val shared = _DiInjectorCore.shared as KoinComponent
            (if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope)
                .get<ReminderNotificationHandler>()
                .handle(
                    actionType.orEmpty(),
                    notificationId,
                    notificationActionId,
                    notificationTag,
                )
        }
    }
}
