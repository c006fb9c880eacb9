/*
 * Walks loaded modules in reverse key order and unloads each one until it reaches an
 * OnboardingUserRoleSelectionModule definition, which stays loaded, then verifies dependencies. A
 * missing target throws unless ignoreNotFoundError is set.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingUserRoleSelectionModule

class PopBackUnloadToExclusivelyAction(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The target is null when no key's first element is that module class.
        val target = loader.modules.keys.reversed().firstOrNull {
            it.first == OnboardingUserRoleSelectionModule::class
        }
        if (loader.modules.containsKey(target)) {
            // Unload the most recently loaded modules until the target module is reached; it stays loaded.
            for (module in loader.modules.keys.reversed()) {
                // Keys with no definition are skipped: they are neither unloaded nor allowed to
                // stop the loop.
                val definition = loader.modules[module]?.third ?: continue
                if (definition is OnboardingUserRoleSelectionModule) {
                    break
                } else {
                    with(loader) { scope.unload(module.first) }
                }
            }
        } else if (!ignoreNotFoundError) {
            // check(false) always throws IllegalStateException with this message.
            check(false) {
                "Module ${OnboardingUserRoleSelectionModule::class} not found to unload exclusively"
            }
        }
        loader.verifyDependencies(scope)
    }
}
