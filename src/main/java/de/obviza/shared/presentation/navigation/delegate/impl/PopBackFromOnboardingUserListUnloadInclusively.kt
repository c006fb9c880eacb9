/*
 * Unloads module nodes newest first, up to and including the newest OnboardingUserListModule node,
 * and leaves earlier modules loaded. Afterwards verifyDependencies runs on the same scope that
 * internalModuleLoaderAPIScope supplied.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingUserListModule

class PopBackFromOnboardingUserListUnloadInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Unload inclusively until (including) OnboardingUserListModule
        if (loader.modules.keys.reversed().firstOrNull { it.first == OnboardingUserListModule::class } != null) {
            val untilModuleNode = loader.modules.keys.reversed()
                .firstOrNull { it.first == OnboardingUserListModule::class }
            if (!loader.modules.containsKey(untilModuleNode)) {
                if (!ignoreNotFoundError) {
                    error("Module ${OnboardingUserListModule::class} not found to unload inclusively")
                }
            } else {
                // last loaded modules are unloaded first, until OnboardingUserListModule itself is gone
                val iterator = loader.modules.keys.reversed().listIterator()
                // Unloads at least once, then repeats while the target node is still a key. With
                // keys A, UserList, B, C it unloads C, B and then UserList, and A remains.
                do {
                    // Guards against walking past the oldest key if the target node never
                    // disappears.
                    if (!iterator.hasNext()) break
                    with(loader) { scope.unload(iterator.next().first) }
                } while (untilModuleNode in loader.modules.keys)
            }
        }
        loader.verifyDependencies(scope)
    }

}
