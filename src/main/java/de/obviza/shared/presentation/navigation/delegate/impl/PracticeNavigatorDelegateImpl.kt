/*
 * Moves navigation away from the practice screen by changing which dependency-injection modules
 * the shared ModuleLoader has loaded. Loaded modules are treated as a stack and read newest-first
 * by reversing the key order of `modules`, where each key's `first` names a module class. Leaving
 * practice unloads entries from the top until a target module is reached, then calls
 * `verifyDependencies`. Moving forward loads a new module on top, after first trimming the stack
 * when the target is the practice summary.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.home.HomeModule
import de.obviza.shared.di.module.feature.intermediate.IntermediateModule
import de.obviza.shared.di.module.feature.practice.PracticeModule
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.presentation.navigation.delegate.PracticeNavigatorDelegate

/**
 * Holds no state of its own; every change goes through the injected ModuleLoader.
 */
class PracticeNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : PracticeNavigatorDelegate {

    /**
     * Tries to return to the newest IntermediateModule entry; if any exception is thrown on that
     * path, including the not-found one, it retries with HomeModule as the target.
     */
    override fun popBackToIntermediateFromPractice() {
        try {
            moduleLoader.diModuleLoader {
                internalModuleLoaderAPIScope {
                    if (modules.keys.reversed().firstOrNull { it.first == IntermediateModule::class } in modules) {
                        // Unload everything above the intermediate module, keeping the module itself
                        for (key in modules.keys.reversed()) {
                            // Keys whose entry has no module instance are skipped rather than
                            // unloaded.
                            val module = modules[key]?.third ?: continue
                            // The stop test is by instance type, so the first IntermediateModule
                            // met from the top ends the loop and stays loaded.
                            if (module is IntermediateModule) break
                            unload(
                                module = key.first,
                            )
                        }
                    } else {
                        throw IllegalStateException("Module ${IntermediateModule::class} not found to unload exclusively")
                    }
                    verifyDependencies()
                }
            }
        } catch(_: Exception) {
            // The fallback repeats the same walk with HomeModule; an exception here is not caught
            // and reaches the caller.
            moduleLoader.diModuleLoader {
                internalModuleLoaderAPIScope {
                    if (modules.keys.reversed().firstOrNull { it.first == HomeModule::class } in modules) {
                        // Unload everything above the home module, keeping the module itself
                        for (key in modules.keys.reversed()) {
                            val module = modules[key]?.third ?: continue
                            if (module is HomeModule) break
                            unload(
                                module = key.first,
                            )
                        }
                    } else {
                        throw IllegalStateException("Module ${HomeModule::class} not found to unload exclusively")
                    }
                    verifyDependencies()
                }
            }

        }
    }

    override fun navigateToPracticeSummaryFromPractice(bundle: PracticeSummaryDataBundle) {
        moduleLoader.diModuleLoader {
            internalModuleLoaderAPIScope {
                // Reversed order makes this the most recently loaded PracticeModule key.
                val practiceModuleKey = modules.keys.reversed().firstOrNull { it.first == PracticeModule::class }
                // With no practice key, nothing is unloaded and the summary is loaded on top of
                // the current stack.
                if (practiceModuleKey != null) {
                    if (practiceModuleKey in modules) {
                        // Unload from the top down until the practice module itself is gone
                        for (key in modules.keys.reversed()) {
                            unload(
                                module = key.first,
                            )
                            // This stop is checked after unloading, so the practice module itself
                            // is removed too; with Home, Practice and X loaded, X and then
                            // Practice are unloaded and Home remains.
                            if (practiceModuleKey !in modules.keys) break
                        }
                    } else {
                        throw IllegalStateException("Module ${PracticeModule::class} not found to unload inclusively")
                    }
                }
                verifyDependencies()
            }
        }
        // Runs after the diModuleLoader block, so the summary module lands on the trimmed stack.
        moduleLoader.loadPracticeSummaryModule(bundle = bundle)
    }

    override fun navigateToTeltetecPenConnectionFromPractice(bundle: TeltetecPenConnectionDataBundle) {
        // Nothing is unloaded first, so the practice modules stay beneath the pen-connection
        // module.
        moduleLoader.loadTeltetecPenConnectionModule(bundle = bundle)
    }

    override fun navigateToNotificationSettingsFromPractice(bundle: SystemAppInfoDataBundle) {
    }
}
