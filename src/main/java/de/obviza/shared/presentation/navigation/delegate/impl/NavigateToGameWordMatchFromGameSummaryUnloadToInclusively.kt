/*
 * Unloads modules inclusively back to the last GameSummaryModule key, using a loader held from
 * construction and an advanced API object supplied per call. That API object is passed to each
 * unload and to the final verifyDependencies. It has no exclusive mode.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.games.GameSummaryModule

internal class NavigateToGameWordMatchFromGameSummaryUnloadToInclusively(
    private val loader: DiModuleLoader, private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(moduleLoaderAdvancedAPI: DiModuleLoaderAdvancedAPI) {
        // When no key has class GameSummaryModule, the block is skipped and only the dependency
        // check runs.
        loader.modules.keys.reversed().firstOrNull { key ->
            key.first == GameSummaryModule::class
        }?.let {
            val keyToUnloadTo = loader.modules.keys.reversed().firstOrNull { key ->
                key.first == GameSummaryModule::class
            }

            if (!loader.modules.containsKey(keyToUnloadTo)) {
                if (!ignoreNotFoundError) throw IllegalStateException("Module ${GameSummaryModule::class} not found to unload inclusively")
            } else {
                // Unload from the top of the stack until the target module itself is gone
                val keys = loader.modules.keys.reversed().listIterator()
                // The loop walks a reversed snapshot newest first and stops once the target key is
                // gone: A, GameSummary, C unloads C and GameSummary.
                do {
                    if (!keys.hasNext()) break
                    loader.unload(moduleLoaderAdvancedAPI, keys.next().first)
                } while (loader.modules.keys.contains(keyToUnloadTo))
            }
        }
        loader.verifyDependencies(moduleLoaderAdvancedAPI)
    }
}
