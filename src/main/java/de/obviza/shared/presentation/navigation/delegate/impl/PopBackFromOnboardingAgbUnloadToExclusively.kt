/*
 * Unloads the modules above the newest OnboardingAGBModule entry, keeps that entry, and then runs
 * the loader's dependency check. The keys are walked in reverse, and each one is unloaded by its
 * class until an OnboardingAGBModule instance is reached.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingAGBModule

class PopBackFromOnboardingAgbUnloadToExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) :
    (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(apiScope: DiModuleLoaderAdvancedAPI) {
        val moduleKey =
            loader.modules.keys.reversed().firstOrNull { it.first == OnboardingAGBModule::class }
        // moduleKey is null when no key's class matches, so this test fails and control goes to
        // the not-found branch.
        if (loader.modules.containsKey(moduleKey)) {
            // Unload from the most recently loaded module down to, but not including, the target
            val exclusivelyKeys = loader.modules.keys.reversed().listIterator()
            while (exclusivelyKeys.hasNext()) {
                val key = exclusivelyKeys.next()
                // Entries with a null value are skipped, and the stop test checks the stored
                // instance rather than key.first. Keys A, AGB, B, C unload C, then B, and stop at
                // AGB.
                val module = loader.modules[key]?.third ?: continue
                if (module is OnboardingAGBModule) {
                    break
                } else {
                    with(loader) { apiScope.unload(key.first) }
                }
            }
        } else if (!ignoreNotFoundError) {
            // This throws IllegalStateException, so verifyDependencies is not reached.
            error("Module ${OnboardingAGBModule::class} not found to unload exclusively")
        }
        with(loader) { apiScope.verifyDependencies() }
    }
}
