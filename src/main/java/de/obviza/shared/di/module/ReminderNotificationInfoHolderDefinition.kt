/*
 * Koin definition that creates a new ReminderNotificationInfoHolder with no dependencies,
 * consulting neither the scope nor the parameters holder.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.manager.notification.ReminderNotificationInfoHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ReminderNotificationInfoHolderDefinition() : (Scope, ParametersHolder) -> ReminderNotificationInfoHolder {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ReminderNotificationInfoHolder = ReminderNotificationInfoHolder()
}
