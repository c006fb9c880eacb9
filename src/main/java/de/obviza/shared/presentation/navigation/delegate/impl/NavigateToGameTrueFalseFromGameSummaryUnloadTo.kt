/*
 * Unloads modules from the loader's module map, newest key first by reverse iteration, back to the
 * last GameSummaryModule key, either removing it as well or keeping it loaded. The instance is a
 * function over DiModuleLoader, and its constructor flags choose inclusive or exclusive mode and
 * whether a missing target raises IllegalStateException. Work runs inside
 * internalModuleLoaderAPIScope, whose receiver is handed to unload and verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.games.GameSummaryModule

class NavigateToGameTrueFalseFromGameSummaryUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(diModuleBuilder: DiModuleLoader) {
        if (inclusively) {
            diModuleBuilder.internalModuleLoaderAPIScope {
                // A null result from this search skips the whole inclusive block without throwing.
                diModuleBuilder.modules.keys.reversed().firstOrNull { key ->
                    key.first == GameSummaryModule::class
                }?.let {
                    val keyToUnloadTo = diModuleBuilder.modules.keys.reversed().firstOrNull { key ->
                        key.first == GameSummaryModule::class
                    }

                    if (!diModuleBuilder.modules.containsKey(keyToUnloadTo)) {
                        if (!ignoreNotFoundError) throw IllegalStateException("Module ${GameSummaryModule::class} not found to unload inclusively")
                    } else {
                        // Unload from the top of the stack until the target module itself is gone
                        val keys = diModuleBuilder.modules.keys.reversed().listIterator()
                        // Do-while unloads at least one key, then rechecks the target; for keys A,
                        // GameSummary, C it unloads C, then GameSummary, and stops once the target
                        // is absent.
                        do {
                            if (!keys.hasNext()) break
                            diModuleBuilder.unload(this, keys.next().first)
                        } while (diModuleBuilder.modules.keys.contains(keyToUnloadTo))
                    }
                }
                // The dependency check runs after every inclusive call, whether or not anything
                // was unloaded.
                diModuleBuilder.verifyDependencies(this)
            }
        } else {
            diModuleBuilder.internalModuleLoaderAPIScope {
                val gameSummaryPreviousIndexKey = diModuleBuilder.modules.keys.reversed().firstOrNull { key ->
                    key.first == GameSummaryModule::class
                }

                if (diModuleBuilder.modules.containsKey(gameSummaryPreviousIndexKey)) {
                    // Unload from the top of the stack down to the target module, keeping it loaded
                    for (key in diModuleBuilder.modules.keys.reversed()) {
                        // Matching is on the value's third component rather than the key class;
                        // the first GameSummaryModule instance met from the top ends the loop and
                        // stays loaded.
                        val definition = diModuleBuilder.modules[key]?.third ?: continue
                        if (definition is GameSummaryModule) break
                        diModuleBuilder.unload(this, key.first)
                    }
                } else if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${GameSummaryModule::class} not found to unload exclusively")
                }
                diModuleBuilder.verifyDependencies(this)
            }
        }
    }
}
