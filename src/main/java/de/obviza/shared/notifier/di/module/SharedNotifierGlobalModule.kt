/*
 * Supplies the Koin module for notifications: factories build a new SharedNotificationProvider and
 * a new NotificationManagerImpl on each request, and the latter is bound as NotificationManager.
 */
package de.obviza.shared.notifier.di.module

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.notifier.data.manager.NotificationManagerImpl
import de.obviza.shared.notifier.data.util.SharedNotificationProvider
import de.obviza.shared.notifier.domain.manager.NotificationManager
import org.koin.core.module.Module

class SharedNotifierGlobalModule: GlobalModuleDefinition() {
    override fun get(): Module = buildModule {
        factory { SharedNotificationProvider(data = get()) }
        factory { NotificationManagerImpl(sharedNotificationProvider = get()) }.bind(NotificationManager::class)

        // Adds the platform factories, including the data object that SharedNotificationProvider
        // resolves through get().
        platformDependencies()
    }
}
