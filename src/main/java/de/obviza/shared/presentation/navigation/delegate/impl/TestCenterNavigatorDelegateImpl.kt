/*
 * Drives test center navigation by loading and unloading modules on a ModuleLoader. Each navigate
 * method hands a data bundle to a module load call. The two pop methods walk the loaded module
 * keys newest-first and unload from the top down. Both pop methods run inside the loader's
 * internal API scope and end by verifying dependencies against what remains.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.intermediate.IntermediateModule
import de.obviza.shared.di.module.feature.test_center.TestDetailsModule
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestDetailsDataBundle
import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate

class TestCenterNavigatorDelegateImpl(private val moduleLoader: ModuleLoader) :
    TestCenterNavigatorDelegate {

    // Unloads every module loaded after the intermediate module, keeping the intermediate module itself.
    override fun popBackToIntermediateFromTestCenter() {
        // Set to true, so a missing intermediate module leaves every module loaded and skips the
        // throw below.
        val ignoreNotFoundError = true
        moduleLoader.diModuleLoader {
            val loader = this
            internalModuleLoaderAPIScope {
                // Picks the newest intermediate key. reversed() returns a new list, so later
                // unloads cannot disturb it. With no match, target is null.
                val target = loader.modules.keys.reversed().firstOrNull { it.first == IntermediateModule::class }
                if (loader.modules.containsKey(target)) {
                    val iterator = loader.modules.keys.reversed().listIterator()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        // Keys whose entry lacks a definition are skipped rather than unloaded.
                        val definition = loader.modules[key]?.third ?: continue
                        // Stops at the first intermediate definition, so it survives; with keys
                        // [Intermediate, TestDetails, Practice], Practice is unloaded, then
                        // TestDetails.
                        if (definition is IntermediateModule) break
                        unload(key.first)
                    }
                } else if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${IntermediateModule::class} not found to unload exclusively")
                }
                // Runs even when nothing was unloaded.
                loader.verifyDependencies(this)
            }
        }
    }

    // Unloads modules from the top of the stack until the test details module is unloaded as well.
    override fun popBackFromTestDetails() {
        // False, so a lookup miss after the presence check throws.
        val ignoreNotFoundError = false
        moduleLoader.diModuleLoader {
            val loader = this
            internalModuleLoaderAPIScope {
                // Without a test details module, nothing is unloaded and no error is raised.
                if (loader.modules.keys.reversed().firstOrNull { it.first == TestDetailsModule::class } != null) {
                    val target = loader.modules.keys.reversed().firstOrNull { it.first == TestDetailsModule::class }
                    if (!loader.modules.containsKey(target)) {
                        if (!ignoreNotFoundError) {
                            throw IllegalStateException("Module ${TestDetailsModule::class} not found to unload inclusively")
                        }
                    } else {
                        val iterator = loader.modules.keys.reversed().listIterator()
                        while (iterator.hasNext()) {
                            unload(iterator.next().first)
                            // Checked after each unload, so the loop stops right after the test
                            // details key goes; with [Intermediate, TestDetails, Practice] it
                            // unloads Practice and TestDetails and keeps Intermediate.
                            if (target !in loader.modules.keys) break
                        }
                    }
                }
                loader.verifyDependencies(this)
            }
        }
    }

    /**
     * Each navigate method only forwards its bundle to the matching load call on moduleLoader.
     */
    override fun navigateToTestDetailsFromTestCenter(bundle: TestDetailsDataBundle) {
        moduleLoader.loadTestDetailsModule(bundle)
    }

    override fun navigateToPracticeFromTestDetails(bundle: PracticeDataBundle) {
        moduleLoader.loadPracticeModule(bundle)
    }

    override fun navigateToActivationFromTestCenter(bundle: ActivationDataBundle) {
        moduleLoader.loadActivationModule(bundle)
    }

    override fun navigateToSummaryFromTestDetails(bundle: SummaryDataBundle) {
        moduleLoader.loadSummaryModule(bundle)
    }

}
