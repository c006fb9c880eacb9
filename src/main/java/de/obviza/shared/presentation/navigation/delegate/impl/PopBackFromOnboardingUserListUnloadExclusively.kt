/*
 * Unloads every module node after the newest OnboardingUserListModule node in key order, and keeps
 * that module and all earlier ones. It is run as the block of internalModuleLoaderAPIScope, which
 * supplies the advanced API used for unload and for verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingUserListModule

class PopBackFromOnboardingUserListUnloadExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Exclusively until OnboardingUserListModule
        val untilModuleNode = loader.modules.keys.reversed()
            .firstOrNull { it.first == OnboardingUserListModule::class }
        // A missing OnboardingUserListModule node fails this check and leads to the error branch.
        if (loader.modules.containsKey(untilModuleNode)) {
            // unload of modules using reversed order in list, last loaded first removed
            val iterator = loader.modules.keys.reversed().listIterator()
            // Iterates a reversed copy, so unloads do not alter the walk. With keys A, UserList, B
            // it unloads B and stops at UserList.
            while (iterator.hasNext()) {
                val moduleNode = iterator.next()
                // Keys that no longer map to a value are skipped without unloading.
                val moduleDefinition = loader.modules[moduleNode]?.third ?: continue
                // The match uses an is-check on the stored definition, not the class in the key.
                if (moduleDefinition is OnboardingUserListModule) {
                    // OnboardingUserListModule must be left untouched
                    break
                }
                with(loader) { scope.unload(moduleNode.first) }
            }
        } else if (!ignoreNotFoundError) {
            error("Module ${OnboardingUserListModule::class} not found to unload exclusively")
        }
        // Reached after unloading, or when the missing module is ignored. A throw from error()
        // bypasses it.
        loader.verifyDependencies(scope)
    }

}
