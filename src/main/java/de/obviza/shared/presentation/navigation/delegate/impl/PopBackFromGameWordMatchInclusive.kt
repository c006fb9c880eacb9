/*
 * Performs the inclusive pop for GameWordMatchModule as a function over a
 * DiModuleLoaderAdvancedAPI scope, taking the loader at construction instead of per call. It
 * unloads entries from the newest down to and including the newest key whose class is
 * GameWordMatchModule, then verifies dependencies against the scope.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.games.GameWordMatchModule

class PopBackFromGameWordMatchInclusive(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // If no key matches, nothing is unloaded and only verification runs.
        val exclusionModuleClass = loader.modules.keys.reversed().find { (moduleClass, _) -> moduleClass == GameWordMatchModule::class }
        if (exclusionModuleClass != null) {
            val exclusionModule = loader.modules.keys.reversed().find { (moduleClass, _) -> moduleClass == GameWordMatchModule::class }
            if (!loader.modules.containsKey(exclusionModule)) {
                if (!ignoreNotFoundError) {
                    error("Module ${GameWordMatchModule::class} not found to unload inclusively")
                }
            } else {
                // Unload from the most recent module until the target module itself is gone
                for (dependencyAwareClass in loader.modules.keys.reversed()) {
                    // The loop walks a reversed copy of the keys, so removals do not disturb it;
                    // unload is called on scope with loader as receiver.
                    with(loader) { scope.unload(dependencyAwareClass.first) }
                    if (exclusionModule !in loader.modules.keys) break
                }
            }
        }
        loader.verifyDependencies(scope)
    }
}
