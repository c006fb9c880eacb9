/*
 * Unloads module nodes newest first, up to and including the newest OnboardingLoginModule node,
 * and keeps everything loaded before it. It is run through internalModuleLoaderAPIScope, which
 * supplies the advanced API that unload and verifyDependencies are called on.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingLoginModule

class PopBackFromOnboardingLoginUnloadInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Unload inclusively until (including) OnboardingLoginModule
        if (loader.modules.keys.reversed().firstOrNull { it.first == OnboardingLoginModule::class } != null) {
            val untilModuleNode = loader.modules.keys.reversed()
                .firstOrNull { it.first == OnboardingLoginModule::class }
            if (!loader.modules.containsKey(untilModuleNode)) {
                if (!ignoreNotFoundError) {
                    error("Module ${OnboardingLoginModule::class} not found to unload inclusively")
                }
            } else {
                // last loaded modules are unloaded first, until OnboardingLoginModule itself is gone
                val iterator = loader.modules.keys.reversed().listIterator()
                // The do-while always unloads at least one node before testing. With keys A,
                // Login, B, C it unloads C, B and then Login, and stops once Login's node is gone,
                // which leaves A.
                do {
                    // Ends the loop if the reversed copy runs out before the node disappears.
                    if (!iterator.hasNext()) break
                    with(loader) { scope.unload(iterator.next().first) }
                } while (untilModuleNode in loader.modules.keys)
            }
        }
        loader.verifyDependencies(scope)
    }

}
