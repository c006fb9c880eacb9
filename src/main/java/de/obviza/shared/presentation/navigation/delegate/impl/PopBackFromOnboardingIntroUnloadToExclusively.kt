/*
 * Unloads the modules above the newest OnboardingIntroModule entry, keeps that entry, and ends
 * with the loader's dependency check. That check also runs when nothing matched and
 * ignoreNotFoundError is true.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingIntroModule

class PopBackFromOnboardingIntroUnloadToExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) :
    (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(apiScope: DiModuleLoaderAdvancedAPI) {
        val moduleKey =
            loader.modules.keys.reversed().firstOrNull { it.first == OnboardingIntroModule::class }
        // moduleKey is null when no key's class is OnboardingIntroModule, and in that case this
        // check fails.
        if (loader.modules.containsKey(moduleKey)) {
            // Unload from the most recently loaded module down to, but not including, the target
            val exclusivelyKeys = loader.modules.keys.reversed().listIterator()
            while (exclusivelyKeys.hasNext()) {
                val key = exclusivelyKeys.next()
                val module = loader.modules[key]?.third ?: continue
                // The stop test looks at the stored instance rather than key.first. Keys A, Intro,
                // B, C unload C and B and stop at Intro.
                if (module is OnboardingIntroModule) {
                    break
                } else {
                    with(loader) { apiScope.unload(key.first) }
                }
            }
        } else if (!ignoreNotFoundError) {
            // This throws IllegalStateException, so verifyDependencies is not reached.
            error("Module ${OnboardingIntroModule::class} not found to unload exclusively")
        }
        with(loader) { apiScope.verifyDependencies() }
    }
}
