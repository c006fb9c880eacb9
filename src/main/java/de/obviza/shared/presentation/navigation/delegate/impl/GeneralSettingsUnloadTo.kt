/*
 * Removes modules from a DiModuleLoader, newest first, until the GeneralSettingsModule entry is
 * reached. The class is a callable object of type (DiModuleLoader) -> Unit. Both modes search the
 * loader's keys in reverse iteration order. They unload the later entries one at a time through
 * the scope opened by internalModuleLoaderAPIScope, then finish with verifyDependencies on that
 * same scope. The inclusive mode also removes the matching entry, while the exclusive mode stops
 * just before it.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.settings.GeneralSettingsModule

/**
 * Unloads the loaded modules down to [GeneralSettingsModule], including it when [inclusively] is set.
 */
class GeneralSettingsUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope {
                val scope = this
                // Reversing the keys makes find return the matching key that comes last in
                // iteration order; each key is a pair whose first element is the module class. If
                // no key matches, nothing is unloaded and no error is raised, whatever
                // ignoreNotFoundError says.
                val unloadPoint = diModuleLoader.modules.keys
                    .reversed()
                    .find { (kClass, _) ->
                        kClass == GeneralSettingsModule::class
                    }

                // if unload inclusively and unloadPoint exists - unload everything till this point too
                if (unloadPoint != null) {
                    val unloadPointList = diModuleLoader.modules.keys
                        .reversed()
                        .find { (kClass, _) ->
                            kClass == GeneralSettingsModule::class
                        }

                    if (diModuleLoader.modules.containsKey(unloadPointList)) {
                        // reversed() builds a new list, so entries that unload removes do not
                        // disturb this iteration. Example: keys A, B, GeneralSettings, C, D are
                        // visited as D, C, GeneralSettings, B, A.
                        val iterator = diModuleLoader.modules.keys
                            .reversed()
                            .listIterator()
                        while (iterator.hasNext()) {
                            diModuleLoader.unload(
                                scope,
                                iterator.next().first
                            )
                            // In the example, D, C and GeneralSettings are unloaded and then this
                            // check ends the loop, leaving A and B loaded.
                            if (!diModuleLoader.modules.keys.contains(unloadPointList)) break
                        }
                    } else if (!ignoreNotFoundError) {
                        error("Module ${GeneralSettingsModule::class} not found to unload inclusively")
                    }
                }
                // Runs whether or not anything was unloaded, but is never reached when error()
                // throws.
                diModuleLoader.verifyDependencies(scope)
            }
        } else {
            diModuleLoader.internalModuleLoaderAPIScope {
                val scope = this
                val unloadPoint = diModuleLoader.modules.keys
                    .reversed()
                    .find { (kClass, _) ->
                        kClass == GeneralSettingsModule::class
                    }

                if (diModuleLoader.modules.containsKey(unloadPoint)) {
                    val iterator = diModuleLoader.modules.keys
                        .reversed()
                        .listIterator()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        // entries without a definition are skipped
                        val currentModule = diModuleLoader.modules[key]?.third ?: continue
                        // The stop test looks at the runtime type of the stored module rather than
                        // the key's class, and the matching entry itself stays loaded. Example: A,
                        // B, GeneralSettings, C, D unloads D, then C, then stops.
                        if (currentModule is GeneralSettingsModule) {
                            break
                        }

                        diModuleLoader.unload(
                            scope,
                            module = key.first
                        )
                    }
                } else if (!ignoreNotFoundError) {
                    error("Module ${GeneralSettingsModule::class} not found to unload exclusively")
                }
                // Dependencies are checked after the exclusive unload, or after nothing was done
                // when the error was suppressed.
                diModuleLoader.verifyDependencies(scope)
            }
        }
    }
}
