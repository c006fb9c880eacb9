/*
 * Unloads the modules above the newest OnboardingCreateAccountModule entry, keeps that entry, and
 * finishes with the loader's dependency check. The reversed key list is a separate copy, so
 * unloading during the walk does not disturb the iterator.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingCreateAccountModule

class PopBackFromOnboardingCreateAccountUnloadToExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) :
    (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(apiScope: DiModuleLoaderAdvancedAPI) {
        val moduleKey =
            loader.modules.keys.reversed()
                .firstOrNull { it.first == OnboardingCreateAccountModule::class }
        // moduleKey is null when nothing matches, which sends control to the not-found branch.
        if (loader.modules.containsKey(moduleKey)) {
            // Unload from the most recently loaded module down to, but not including, the target
            val exclusivelyKeys = loader.modules.keys.reversed().listIterator()
            while (exclusivelyKeys.hasNext()) {
                val key = exclusivelyKeys.next()
                // Entries with a null value are skipped. Keys X, CreateAccount, Y unload Y and
                // stop at CreateAccount, so X stays loaded.
                val module = loader.modules[key]?.third ?: continue
                if (module is OnboardingCreateAccountModule) {
                    break
                } else {
                    with(loader) { apiScope.unload(key.first) }
                }
            }
        } else if (!ignoreNotFoundError) {
            error("Module ${OnboardingCreateAccountModule::class} not found to unload exclusively")
        }
        with(loader) { apiScope.verifyDependencies() }
    }
}
