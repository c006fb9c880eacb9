/*
 * Assembles a LogoutDataManager for Koin from five collaborators, all resolved from the calling
 * scope: reminders, sync runner, app settings, GDPR status and push notification handling. The
 * definition uses Kotlin's function-type syntax, which is the same Function2 that its neighbours
 * spell out.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.logout.LogoutDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.domain.manager.notification.ReminderManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import de.obviza.shared.domain.util.fcm.FirebasePushNotificationHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LogoutDataManagerFactory : (Scope, ParametersHolder) -> LogoutDataManager {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LogoutDataManager {
        val reminderManager: ReminderManager= scope.get()
        val syncRunnerManager: SyncRunnerManager = scope.get()
        val appSettingsManager: AppSettingsManager = scope.get()
        val accountDataManager: GDPRStatusDataManager = scope.get()
        val firebasePushNotificationHandler = scope.get<FirebasePushNotificationHandler>()

        // Arguments go by position, so their order must follow the order of the LogoutDataManager
        // constructor's parameters.
        return LogoutDataManager(reminderManager, syncRunnerManager, appSettingsManager, accountDataManager,firebasePushNotificationHandler)
    }
}
