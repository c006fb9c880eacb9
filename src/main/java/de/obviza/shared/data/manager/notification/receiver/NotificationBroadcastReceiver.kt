/*
 * Forwards notification action extras from a broadcast to a ReminderNotificationHandler, resolved
 * from Koin on each broadcast, so the Koin container must be running before such a broadcast
 * arrives.
 */
package de.obviza.shared.data.manager.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.notification.ReminderNotificationHandler

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

@Suppress("UNUSED")
class NotificationBroadcastReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent?) {
    // Broadcasts with a null intent or no extras are ignored.
    intent?.extras?.let { extras ->
      val actionType: String? = extras.getString("actionTypeArg")
      // Absent integer keys read as 0, so a missing id reaches the handler as 0.
      val notificationId: Int = extras.getInt("notificationIdArg")
      val notificationActionId: Int = extras.getInt("notificationActionIdArg")
      val notificationTag: String? = extras.getString("notificationTagArg")

      // Resolve the handler from the component's own scope, or the root scope otherwise
      val shared = _DiInjectorCore.shared as KoinComponent
      val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
      val handler: ReminderNotificationHandler =
        scope.get(ReminderNotificationHandler::class, null, null)
      // A missing action type is passed as an empty string.
      handler.handle(actionType.orEmpty(), notificationId, notificationActionId, notificationTag)
    }
  }
}
