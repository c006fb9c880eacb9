/*
 * Moves navigation into and out of the activation screen by changing which dependency-injection
 * modules the module loader holds. The two forward methods hand their bundle straight to the
 * loader's summary or select-unit loading call. Going back happens inside the loader's internal
 * API scope: it finds the newest ActivationModule key, unloads keys from the newest down until
 * that key is gone, and then calls verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.activation.ActivationModule
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.presentation.navigation.delegate.ActivationNavigatorDelegate

class ActivationNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : ActivationNavigatorDelegate {

    /**
     * The bundle is passed on unchanged, with no check here, so whatever the loading call needs
     * must already be in it.
     */
    override fun navigateToSummaryFromActivation(bundle: SummaryDataBundle) {
        moduleLoader.loadSummaryModule(bundle)
    }

    override fun navigateToSelectUnitFromActivation(bundle: InputSelectUnitDataBundle) {
        moduleLoader.loadInputSelectUnitModule(bundle)
    }

    override fun popBackFromActivation() {
        // These fixed flags choose the branch that removes the activation module itself as well,
        // and keep the not-found checks able to throw IllegalStateException.
        val inclusively = true
        val ignoreNotFoundError = false
        moduleLoader.diModuleLoader {
            if (inclusively) {
                internalModuleLoaderAPIScope {
                    // Searching the reversed key list makes the newest ActivationModule entry the
                    // target; a null key means nothing is unloaded on the inclusive branch and no
                    // error is raised.
                    val key = modules.keys.reversed().firstOrNull { it.first == ActivationModule::class }
                    if (key != null) {
                        if (!modules.containsKey(key)) {
                            if (!ignoreNotFoundError) {
                                throw IllegalStateException(
                                    "Module ${ActivationModule::class} not found to unload inclusively"
                                )
                            }
                        } else {
                            // Unload from the top of the stack until the target module itself is gone
                            val iterator = modules.keys.reversed().listIterator()
                            // The iterator runs over a snapshot made by reversed(), so unloading
                            // during the loop is allowed; with keys Home, Activation, Summary it
                            // unloads Summary, then Activation, and stops once the key is gone,
                            // leaving Home.
                            do {
                                if (!iterator.hasNext()) {
                                    break
                                }
                                // Unloads by the class held in the key's first element rather than
                                // by the whole key.
                                unload(iterator.next().first)
                            } while (modules.keys.contains(key))
                        }
                    }
                    // Called after any unloading, including the case where no key matched.
                    verifyDependencies()
                }
            } else {
                internalModuleLoaderAPIScope {
                    val key = modules.keys.reversed().firstOrNull { it.first == ActivationModule::class }
                    if (key != null && modules.containsKey(key)) {
                        // Unload from the top of the stack, stopping at the target module
                        val iterator = modules.keys.reversed().listIterator()
                        while (iterator.hasNext()) {
                            val current = iterator.next()
                            // A missing entry or a null third element skips the key without
                            // unloading it or ending the loop.
                            val definition = modules[current]?.third
                            if (definition != null) {
                                // The first ActivationModule definition met ends the loop and
                                // stays loaded, so only the modules above it are removed.
                                if (definition is ActivationModule) {
                                    break
                                }
                                unload(current.first)
                            }
                        }
                    } else if (!ignoreNotFoundError) {
                        // Thrown when no matching key was found, unless ignoreNotFoundError is
                        // true.
                        throw IllegalStateException(
                            "Module ${ActivationModule::class} not found to unload exclusively"
                        )
                    }
                    verifyDependencies()
                }
            }
        }
    }
}
