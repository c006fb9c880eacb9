/*
 * Unloads modules from the newest one down to and including the newest
 * OnboardingCreateAccountModule entry, then runs the loader's dependency check. If that module is
 * not loaded, nothing is unloaded.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingCreateAccountModule

@Suppress("DuplicatedCode")
class PopBackFromOnboardingCreateAccountUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) :
    (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(apiScope: DiModuleLoaderAdvancedAPI) {
        val isModuleLoaded =
            loader.modules.keys.reversed()
                .firstOrNull { it.first == OnboardingCreateAccountModule::class } != null
        // When the module is absent, this whole block is skipped, so no error is raised whatever
        // the value of ignoreNotFoundError.
        if (isModuleLoaded) {
            val destinationKey =
                loader.modules.keys.reversed()
                    .firstOrNull { it.first == OnboardingCreateAccountModule::class }
            // destinationKey is found by the same search as isModuleLoaded, so this holds whenever
            // the outer check passed.
            if (loader.modules.containsKey(destinationKey)) {
                // Unload from the most recently loaded module until the target itself is gone
                val allKeys = loader.modules.keys.reversed().listIterator()
                while (allKeys.hasNext()) {
                    val key = allKeys.next()
                    with(loader) { apiScope.unload(key.first) }
                    // The check comes after each unload, so the target is unloaded as well. Keys
                    // X, CreateAccount, Y unload Y, then CreateAccount, and then stop, so X stays.
                    if (loader.modules.keys.contains(destinationKey).not()) {
                        break
                    }
                }
            } else if (!ignoreNotFoundError) {
                error("Module ${OnboardingCreateAccountModule::class} not found to unload inclusively")
            }
        }
        with(loader) { apiScope.verifyDependencies() }
    }
}
