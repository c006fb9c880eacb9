package de.obviza.shared.di.module.feature.transfer.dsl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.SharedModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.module.feature.notification.NotificationModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Class to bundle load and unload of Notification module.
 */
internal class NotificationHandlerModuleScopeExecutor : SharedModuleLoader {

    fun exec(completion: () -> Unit) {

        /* Load only the Notification module, keep it loaded while 'completion' runs,
        then unload it again. */

        diModuleLoader { // 'this' is 'DiModuleLoader'
            internalModuleLoaderAPIScope { // 'this' is 'DiModuleLoaderAdvancedAPI'

                // The unload step finds this entry by matching the first part of its key against
                // this same class.
                load(scope = this, moduleClass = NotificationModule::class) {
                    NotificationModule(bundle = DataBundle())
                }
            }
        }

        try {
            completion()
        } finally {
            unloadNotificationModule()
        }
    }

    private fun unloadNotificationModule() {
        diModuleLoader { // 'this' is 'DiModuleLoader'
            internalModuleLoaderAPIScope { // 'this' is 'DiModuleLoaderAdvancedAPI'

                val ignoreNotFoundError = false

                // Unload modules from the newest down to and including the Notification module
                modules.keys.reversed().firstOrNull { it.first == NotificationModule::class }?.let { key ->

                    if (!modules.containsKey(key)) {
                        if (!ignoreNotFoundError)
                            throw IllegalStateException("Module ${NotificationModule::class} not found to unload inclusively")
                        return@let
                    }

                    // Newest first: modules loaded after the Notification module, such as any
                    // loaded during completion, are unloaded before it.
                    for (item in modules.keys.reversed()) {

                        unload(scope = this, module = item.first)

                        // Stop once the Notification key is gone, so modules loaded before it stay
                        // loaded.
                        if (!modules.keys.contains(key))
                            break
                    }
                }

                // Checked after unloading, so it sees only the modules still loaded.
                verifyDependencies(scope = this)
            }
        }
    }
}
