/*
 * Unloads modules from the held moduleLoader in reverse key order, down to and including the last
 * LanguageSettingsModule entry. Unlike the other unload helpers, it receives the scope as its
 * invoke argument and holds the loader as a field. It passes that scope to unload and
 * verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.LanguageSettingsModule

/**
 * Unloads the loaded modules down to and including [LanguageSettingsModule].
 */
class LanguageSettingsUnloadToInclusively(
    private val moduleLoader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Keys are pairs keyed first by module class. Searching the reversed list picks the match
        // that comes last in iteration order. Without a match, nothing is unloaded and no error is
        // thrown.
        val unloadPoint = moduleLoader.modules.keys
            .reversed()
            .find { (kClass, _) ->
                kClass == LanguageSettingsModule::class
            }

        // if unload inclusively and unloadPoint exists - unload everything till this point too
        if (unloadPoint != null) {
            val unloadPointList = moduleLoader.modules.keys
                .reversed()
                .find { (kClass, _) ->
                    kClass == LanguageSettingsModule::class
                }

            if (moduleLoader.modules.containsKey(unloadPointList)) {
                // Iterates a reversed copy of the keys. For A, Language, B it unloads B and then
                // Language, and stops once that key has left the map, so A stays.
                val iterator = moduleLoader.modules.keys
                    .reversed()
                    .listIterator()
                while (iterator.hasNext()) {
                    moduleLoader.unload(
                        scope,
                        iterator.next().first
                    )
                    if (!moduleLoader.modules.keys.contains(unloadPointList)) break
                }
            } else if (!ignoreNotFoundError) {
                error("Module ${LanguageSettingsModule::class} not found to unload inclusively")
            }
        }
        // Runs after any unloading and also when no match was found, but not after error() throws.
        moduleLoader.verifyDependencies(scope)
    }
}
