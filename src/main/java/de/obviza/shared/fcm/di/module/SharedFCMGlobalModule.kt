/*
 * Registers the push-messaging types with the Koin container through buildModule: a factory entry
 * for SharedFirebaseCloudMessagingProvider, and a single FirebaseCloudMessagingManagerImpl exposed
 * under its FirebaseCloudMessagingManager interface.
 */
package de.obviza.shared.fcm.di.module

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.fcm.data.manager.FirebaseCloudMessagingManagerImpl
import de.obviza.shared.fcm.data.util.SharedFirebaseCloudMessagingProvider
import de.obviza.shared.fcm.domain.manager.FirebaseCloudMessagingManager
import org.koin.core.module.dsl.singleOf

internal class SharedFCMGlobalModule : GlobalModuleDefinition() {
    override fun get() = buildModule(
        factories = {
            factory {
                // As a factory, a new provider instance is created on each request instead of
                // being shared.
                SharedFirebaseCloudMessagingProvider()
            }
        },
        singles = {
            singleOf(::FirebaseCloudMessagingManagerImpl) bind
                    FirebaseCloudMessagingManager::class
        }
    )
}
