/*
 * Rolls a DiModuleLoader back to its latest TeltetecSettingsModule entry by unloading, from the
 * last key backwards, the modules registered after it, and that entry as well when inclusively is
 * true. The work runs inside internalModuleLoaderAPIScope, and each branch ends by calling
 * verifyDependencies on the loader once the unloads are done. ignoreNotFoundError only matters
 * when the target is absent: the exclusive branch then throws through error() unless the flag is
 * set.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.settings.TeltetecSettingsModule

/**
 * Pops modules off the loader back to TeltetecSettingsModule, and with inclusively that module goes
 * too. For keys A, S, B, C, inclusive unloads C, B, S and exclusive unloads C, B.
 */
class PopBackFromTeltetecSettingsUnload(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope {
                // Searching from the last key picks the latest TeltetecSettingsModule entry when
                // there are several.
                val targetUnloadModule = diModuleLoader.modules.keys.reversed().find { moduleKey ->
                    moduleKey.first == TeltetecSettingsModule::class
                }

                // When no key has the TeltetecSettingsModule class, the inclusive branch unloads
                // nothing and raises no error, whatever ignoreNotFoundError is.
                if (targetUnloadModule != null) {
                    if (!diModuleLoader.modules.containsKey(targetUnloadModule)) {
                        if (!ignoreNotFoundError) {
                            error("Module ${TeltetecSettingsModule::class} not found to unload inclusively")
                        }
                    } else {
                        for (moduleKey in diModuleLoader.modules.keys.reversed()) {
                            // unload runs on the loader within the advanced API scope
                            with(diModuleLoader) { unload(moduleKey.first) }

                            // Checking after each unload ends the loop right after the target
                            // itself goes, so modules registered before it stay loaded.
                            if (targetUnloadModule !in diModuleLoader.modules.keys) {
                                break
                            }
                        }
                    }
                }

                with(diModuleLoader) { verifyDependencies() }
            }
        } else {
            diModuleLoader.internalModuleLoaderAPIScope {
                val targetUnloadModule = diModuleLoader.modules.keys.reversed().find { moduleKey ->
                    moduleKey.first == TeltetecSettingsModule::class
                }

                if (targetUnloadModule != null && diModuleLoader.modules.containsKey(targetUnloadModule)) {
                    val moduleKeys = diModuleLoader.modules.keys.reversed().listIterator()
                    for (moduleKey in moduleKeys) {
                        // A key unloaded earlier in this loop, or one whose map value is missing,
                        // yields null here and is skipped without unloading.
                        val module = diModuleLoader.modules[moduleKey]?.third
                        if (module != null) {
                            // This test uses is, so a subclass instance also stops the loop, while
                            // the search above compares the key class exactly.
                            if (module is TeltetecSettingsModule) {
                                break
                            }

                            with(diModuleLoader) { unload(moduleKey.first) }
                        }
                    }
                } else {
                    if (!ignoreNotFoundError) {
                        error("Module ${TeltetecSettingsModule::class} not found to unload exclusively")
                    }
                }

                with(diModuleLoader) { verifyDependencies() }
            }
        }
    }
}
