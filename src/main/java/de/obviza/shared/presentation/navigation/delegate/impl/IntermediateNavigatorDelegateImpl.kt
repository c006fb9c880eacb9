/*
 * Moves the app out of and onward from the intermediate screen by loading and unloading
 * dependency-injection modules through a single ModuleLoader. Popping back finds the last
 * IntermediateModule key, unloads modules newest-first until that key is gone, and then checks the
 * remaining dependencies. Each forward method hands its bundle to the matching load call.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.intermediate.IntermediateModule
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestCenterDataBundle
import de.obviza.shared.presentation.navigation.delegate.IntermediateNavigatorDelegate

class IntermediateNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : IntermediateNavigatorDelegate {
    override fun popBackFromIntermediate() {
        diModuleLoader(moduleLoader) {
            internalModuleLoaderAPIScope {
                // Keys are pairs whose first element is a module class, so reversing picks the
                // last matching entry in the map's iteration order.
                val moduleToDrop = this@diModuleLoader.modules.keys.reversed().firstOrNull {
                    it.first == IntermediateModule::class
                }

                // When no intermediate module is loaded, nothing is unloaded, but the dependency
                // check below still runs.
                if (moduleToDrop != null) {
                    check(this@diModuleLoader.modules.containsKey(moduleToDrop)) {
                        "Module ${IntermediateModule::class} not found to unload inclusively"
                    }
                    // Unload from the newest module down to and including the intermediate one
                    for (module in this@diModuleLoader.modules.keys.reversed()) {
                        unload(module.first)
                        // The loop walks a separate reversed list, so unloading does not disturb
                        // the iteration. Stopping here keeps every module that came before the
                        // intermediate one.
                        if (!this@diModuleLoader.modules.keys.contains(moduleToDrop)) break
                    }
                }

                this@diModuleLoader.verifyDependencies(this)
            }
        }
    }

    /**
     * The intermediate module stays loaded, so a later pop back also unloads whatever this loads.
     */
    override fun navigateToPracticeFromIntermediate(bundle: PracticeDataBundle) {
        moduleLoader.loadPracticeModule(bundle)
    }

    override fun navigateToReportsFromIntermediate(bundle: ReportsDataBundle) {
        moduleLoader.loadReportsMainModule(bundle)
    }

    override fun navigateToTestCenterFromIntermediate(bundle: TestCenterDataBundle) {
        moduleLoader.loadTestCenterModule(bundle)
    }

    override fun navigateToActivationFromIntermediate(bundle: ActivationDataBundle) {
        moduleLoader.loadActivationModule(bundle)
    }

    override fun navigateToLibraryFromIntermediate(bundle: LibraryDataBundle) {
        moduleLoader.loadLibraryModule(bundle)
    }
}
