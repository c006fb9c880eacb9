/*
 * Navigates out of the summary screen by unloading DI modules through the loader and, for
 * memorizing or practice, loading the next feature module with its data bundle. Every navigation
 * first calls the private unloadTo helper, which walks a reversed copy of the loaded module keys,
 * unloads entries from that end and then runs verifyDependencies. Unloading happens before
 * loading, so the new module is added to what remains.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.activation.ActivationModule
import de.obviza.shared.di.module.feature.activation.SummaryModule
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.presentation.navigation.delegate.SummaryNavigatorDelegate

internal class SummaryNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : SummaryNavigatorDelegate {

    override fun popBackFromSummary() {

        moduleLoader.diModuleLoader {

            // Inclusive unload removes SummaryModule itself plus every key iterated before it in
            // reverse order.
            unloadTo<SummaryModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    override fun navigateToMemorizingFromSummary(bundle: MemorizingDataBundle) {

        // unload Activation module
        moduleLoader.diModuleLoader {

            // Inclusive unload also removes every key that comes after ActivationModule in the key
            // order.
            unloadTo<ActivationModule>(inclusively = true, ignoreNotFoundError = false)
        }

        // load Memorizing module and pass data bundle
        moduleLoader.loadMemorizingModule(bundle)
    }

    override fun navigateToPracticeFromSummary(bundle: PracticeDataBundle) {

        // unload Activation module
        moduleLoader.diModuleLoader {

            unloadTo<ActivationModule>(inclusively = true, ignoreNotFoundError = false)
        }

        // load Practice module and pass data bundle
        moduleLoader.loadPracticeModule(bundle)
    }
}

// Unloads modules from the most recently loaded one back to the module of type T,
// either including T itself or stopping right before it.
private inline fun <reified T : ModuleDefinition> DiModuleLoader.unloadTo(
    inclusively: Boolean,
    ignoreNotFoundError: Boolean
) {
    if (inclusively) {

        internalModuleLoaderAPIScope {

            if (modules.keys.reversed().firstOrNull { it.first == T::class } != null) {

                val key = modules.keys.reversed().firstOrNull { it.first == T::class }

                if (!modules.containsKey(key)) {
                    if (!ignoreNotFoundError) {
                        throw IllegalStateException("Module ${T::class} not found to unload inclusively")
                    }
                } else {
                    val iterator = modules.keys.reversed().listIterator()
                    // Iterates a reversed copy of the keys, so unloading does not disturb it, and
                    // stops once T's key is gone; keys [A, T, B] unload B, then T, leaving A.
                    do {
                        if (!iterator.hasNext()) break
                        unload(iterator.next().first)
                    } while (modules.keys.contains(key))
                }
            }

            // Runs even when no T key was found and nothing was unloaded.
            verifyDependencies()
        }
    } else {

        internalModuleLoaderAPIScope {

            val key = modules.keys.reversed().firstOrNull { it.first == T::class }

            if (modules.containsKey(key)) {
                val iterator = modules.keys.reversed().listIterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // Keys without a stored entry are skipped rather than unloaded.
                    val definition = modules[next]?.third ?: continue
                    // Stops before T itself; keys [A, T, B] unload only B.
                    if (definition is T) break
                    unload(next.first)
                }
            } else if (!ignoreNotFoundError) {
                // Only this exclusive branch throws on a missing module; the inclusive branch
                // silently does nothing.
                throw IllegalStateException("Module ${T::class} not found to unload exclusively")
            }

            verifyDependencies()
        }
    }
}
