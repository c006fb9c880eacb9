/*
 * Unloads modules from the newest one down to and including the newest OnboardingIntroModule
 * entry, then has the loader verify dependencies. Presence is checked first, so when no intro
 * module is loaded, only the dependency check runs.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingIntroModule

@Suppress("DuplicatedCode")
class PopBackFromOnboardingIntroUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) :
    (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(apiScope: DiModuleLoaderAdvancedAPI) {
        val isModuleLoaded =
            loader.modules.keys.reversed()
                .firstOrNull { it.first == OnboardingIntroModule::class } != null
        if (isModuleLoaded) {
            val destinationKey =
                loader.modules.keys.reversed()
                    .firstOrNull { it.first == OnboardingIntroModule::class }
            // This holds whenever isModuleLoaded did, because both values come from the same
            // search.
            if (loader.modules.containsKey(destinationKey)) {
                // Unload from the most recently loaded module until the target itself is gone
                val allKeys = loader.modules.keys.reversed().listIterator()
                while (allKeys.hasNext()) {
                    val key = allKeys.next()
                    // Each key is unloaded by its class before the check, so the loop removes the
                    // target as well. Keys A, Intro, B unload B, then Intro, and then stop with A
                    // still loaded.
                    with(loader) { apiScope.unload(key.first) }
                    if (loader.modules.keys.contains(destinationKey).not()) {
                        break
                    }
                }
            } else if (!ignoreNotFoundError) {
                error("Module ${OnboardingIntroModule::class} not found to unload inclusively")
            }
        }
        with(loader) { apiScope.verifyDependencies() }
    }
}
