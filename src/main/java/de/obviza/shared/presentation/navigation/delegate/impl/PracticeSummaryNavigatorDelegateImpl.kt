/*
 * Pops the dependency-injection module stack back from the practice summary screen, either to the
 * home module or to the intermediate module, by unloading every loaded module that sits above that
 * target. Each method runs its unloading inside the loader's internal API scope, throws if the
 * target module is not loaded, and then re-checks dependencies among the modules that remain. The
 * forward navigation methods first trim back to the intermediate module in the same way and only
 * then load the module for the next screen with the bundle they receive.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.home.HomeModule
import de.obviza.shared.di.module.feature.intermediate.IntermediateModule
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.presentation.navigation.delegate.PracticeSummaryNavigatorDelegate

class PracticeSummaryNavigatorDelegateImpl(private val moduleLoader: ModuleLoader) : PracticeSummaryNavigatorDelegate {
    override fun popBackToHomeFromPracticeSummary() {
        moduleLoader.diModuleLoader {
            internalModuleLoaderAPIScope {
                // Unloads the modules loaded after HomeModule, newest first, keeping HomeModule itself
                val index = modules.keys.reversed().indexOfFirst { it.first == HomeModule::class }
                // When HomeModule is absent, indexOfFirst gives -1 and elementAtOrNull returns
                // null, so unless a null key is stored, containsKey is false and the exception
                // below is thrown. Example: keys A, Home, B, C reverse to C, B, Home, A, so the
                // index is 2 and the Home key is found.
                if (modules.containsKey(modules.keys.reversed().elementAtOrNull(index))) {
                    // Iterates a reversed copy of the keys rather than the live key set, so unload
                    // can remove entries from modules while this loop is still running.
                    for (i in modules.keys.reversed().listIterator()) {
                        // Entries whose value is missing, or whose third component is null, are
                        // skipped and never unloaded.
                        val module = modules[i]?.third
                        if (module != null) {
                            // The stop test checks the instance stored in the value, not the key's
                            // class. With the example order C, B, Home, A, the loop unloads C,
                            // then B, then stops, so Home and A stay loaded.
                            if (module is HomeModule) {
                                break
                            }
                            // Each unload receives the scope itself together with the class held
                            // in the key.
                            unload(this, i.first)
                        }
                    }
                } else {
                    throw IllegalStateException("Module ${HomeModule::class} not found to unload exclusively")
                }

                // Runs only after the unloading finishes, so the check sees the trimmed set of
                // modules.
                verifyDependencies(this)
            }
        }
    }

    override fun popBackToIntermediateFromPracticeSummary() {
        moduleLoader.diModuleLoader {
            internalModuleLoaderAPIScope {
                // Unloads the modules loaded after IntermediateModule, newest first, keeping IntermediateModule itself
                val index = modules.keys.reversed().indexOfFirst { it.first == IntermediateModule::class }
                // Same lookup as the home case, with IntermediateModule as the target that must
                // already be loaded.
                if (modules.containsKey(modules.keys.reversed().elementAtOrNull(index))) {
                    for (i in modules.keys.reversed().listIterator()) {
                        val module = modules[i]?.third
                        if (module != null) {
                            if (module is IntermediateModule) {
                                break
                            }
                            unload(this, i.first)
                        }
                    }
                } else {
                    throw IllegalStateException("Module ${IntermediateModule::class} not found to unload exclusively")
                }

                verifyDependencies(this)
            }
        }
    }

    override fun navigateToPracticeFromPracticeSummary(bundle: PracticeDataBundle) {
        moduleLoader.diModuleLoader {
            internalModuleLoaderAPIScope {
                val index = modules.keys.reversed().indexOfFirst { it.first == IntermediateModule::class }
                // The intermediate trim has to finish before the practice module is loaded.
                // Otherwise the practice summary modules above it would still be registered when
                // the new module arrives.
                if (modules.containsKey(modules.keys.reversed().elementAtOrNull(index))) {
                    for (i in modules.keys.reversed().listIterator()) {
                        val module = modules[i]?.third
                        if (module != null) {
                            if (module is IntermediateModule) {
                                break
                            }
                            unload(this, i.first)
                        }
                    }
                } else {
                    throw IllegalStateException("Module ${IntermediateModule::class} not found to unload exclusively")
                }

                verifyDependencies(this)
            }
        }
        // Loads the practice module after the DSL block has finished, outside the internal scope.
        moduleLoader.loadPracticeModule(bundle)
    }

    override fun navigateToActivationFromPracticeSummary(bundle: ActivationDataBundle) {
        moduleLoader.diModuleLoader {
            internalModuleLoaderAPIScope {
                val index = modules.keys.reversed().indexOfFirst { it.first == IntermediateModule::class }
                if (modules.containsKey(modules.keys.reversed().elementAtOrNull(index))) {
                    for (i in modules.keys.reversed().listIterator()) {
                        val module = modules[i]?.third
                        if (module != null) {
                            if (module is IntermediateModule) {
                                break
                            }
                            unload(this, i.first)
                        }
                    }
                } else {
                    throw IllegalStateException("Module ${IntermediateModule::class} not found to unload exclusively")
                }

                verifyDependencies(this)
            }
        }
        // Only reached when the trim succeeded. If no intermediate module was found, the exception
        // above stops this method before the activation module is loaded.
        moduleLoader.loadActivationModule(bundle)
    }

    override fun navigateToBasketSummaryFromPracticeSummary(bundle: BasketSummaryDataBundle) {
        moduleLoader.diModuleLoader {
            internalModuleLoaderAPIScope {
                val index = modules.keys.reversed().indexOfFirst { it.first == IntermediateModule::class }
                if (modules.containsKey(modules.keys.reversed().elementAtOrNull(index))) {
                    for (i in modules.keys.reversed().listIterator()) {
                        val module = modules[i]?.third
                        if (module != null) {
                            if (module is IntermediateModule) {
                                break
                            }
                            unload(this, i.first)
                        }
                    }
                } else {
                    throw IllegalStateException("Module ${IntermediateModule::class} not found to unload exclusively")
                }

                verifyDependencies(this)
            }
        }
        // The basket summary module ends up directly above IntermediateModule, with every module
        // that sat between them already unloaded.
        moduleLoader.loadBasketSummaryModule(bundle)
    }

    override fun navigateToSharePracticeResultsFromPracticeSummary(bundle: DeeplinkShareShortLinkDataBundle) {
    }
}
