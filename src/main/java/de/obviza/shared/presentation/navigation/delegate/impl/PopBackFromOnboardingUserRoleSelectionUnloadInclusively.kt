/*
 * Unloads module nodes newest first, up to and including the newest
 * OnboardingUserRoleSelectionModule node, so everything loaded before it stays. The instance holds
 * the loader and receives the advanced API scope, which it uses for both the unloads and the final
 * verifyDependencies call. Only an inclusive variant is defined for this module.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingUserRoleSelectionModule

class PopBackFromOnboardingUserRoleSelectionUnloadInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Unload inclusively until (including) OnboardingUserRoleSelectionModule
        if (loader.modules.keys.reversed()
                .firstOrNull { it.first == OnboardingUserRoleSelectionModule::class } != null
        ) {
            val untilModuleNode = loader.modules.keys.reversed()
                .firstOrNull { it.first == OnboardingUserRoleSelectionModule::class }
            if (!loader.modules.containsKey(untilModuleNode)) {
                if (!ignoreNotFoundError) {
                    error("Module ${OnboardingUserRoleSelectionModule::class} not found to unload inclusively")
                }
            } else {
                // last loaded modules are unloaded first, until OnboardingUserRoleSelectionModule itself is gone
                val iterator = loader.modules.keys.reversed().listIterator()
                // The do-while unloads one node before each check. With keys A, RoleSelection, B
                // it unloads B, then RoleSelection, and stops because that node is no longer a
                // key, which leaves A.
                do {
                    // Stops if the reversed copy is exhausted before the target node is removed.
                    if (!iterator.hasNext()) break
                    with(loader) { scope.unload(iterator.next().first) }
                } while (untilModuleNode in loader.modules.keys)
            }
        }
        // Runs whether or not anything was unloaded, but a throw from error() skips it.
        loader.verifyDependencies(scope)
    }

}
