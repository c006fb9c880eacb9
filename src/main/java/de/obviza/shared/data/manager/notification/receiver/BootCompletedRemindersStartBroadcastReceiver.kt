/*
 * Restarts reminder scheduling after the device boots, but only when app settings hold a stored
 * user id. AppSettingsManager is resolved from the shared DI component first. ReminderManager is
 * then resolved, and restartReminders is called inside notificationHandlerModuleScope. Resolution
 * uses the component's own scope when it has one and the root scope otherwise.
 */
package de.obviza.shared.data.manager.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.di.module.feature.transfer.dsl.notificationHandlerModuleScope
import de.obviza.shared.domain.manager.notification.ReminderManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class BootCompletedRemindersStartBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored, so the receiver does nothing outside the
        // boot broadcast.
        if (intent?.action == "android.intent.action.BOOT_COMPLETED") {
            // Resolve from the component's own scope when it has one, otherwise from the root scope
            val shared = _DiInjectorCore.shared as KoinComponent
            // The cast on the shared injector throws if that object is not a KoinComponent.
            val appSettingsManager: AppSettingsManager =
                (if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope)
                    .get<AppSettingsManager>()

            // Without a stored user id, the receiver returns without touching reminders.
            if (appSettingsManager.getCurrentUserId() != null) {
                notificationHandlerModuleScope {
                    // ReminderManager is looked up inside the scope block, so its resolution
                    // happens while that block runs and only after the user check has passed.
                    val sharedInScope = _DiInjectorCore.shared as KoinComponent
                    (if (sharedInScope is KoinScopeComponent) sharedInScope.scope else sharedInScope.getKoin().scopeRegistry.rootScope)
                        .get<ReminderManager>()
                        .restartReminders()
                }
            }
        }
    }
}
