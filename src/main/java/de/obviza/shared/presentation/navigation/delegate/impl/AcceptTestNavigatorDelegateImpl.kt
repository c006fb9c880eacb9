/*
 * Turns accept-test navigation into changes to the stack of loaded DI modules. Going back or going
 * to the summary first unloads down to and including the latest AcceptTestModule through the
 * private unloadTo helper. Forward targets are opened by asking ModuleLoader to load their module
 * with the bundle.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.test_center.AcceptTestModule
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.presentation.navigation.delegate.AcceptTestNavigatorDelegate

class AcceptTestNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader,
) : AcceptTestNavigatorDelegate {

    override fun popBackFromAcceptTest() {
        diModuleLoader(moduleLoader) {
            unloadTo<AcceptTestModule>()
        }
    }

    override fun navigateToSummaryFromAcceptTest(bundle: SummaryDataBundle) {
        diModuleLoader(moduleLoader) {
            unloadTo<AcceptTestModule>()
        }
        // Loading only after the unload means the summary module takes the place of the
        // accept-test module rather than stacking above it.
        moduleLoader.loadSummaryModule(bundle)
    }

    override fun navigateToBasketSummaryFromAcceptTest(bundle: BasketSummaryDataBundle) {
        // Nothing is unloaded here, so AcceptTestModule stays loaded beneath the basket summary
        // module.
        moduleLoader.loadBasketSummaryModule(bundle)
    }
}

// Unloads the most recently loaded modules down to the last module of type T,
// unloading T itself too when inclusively is set.
private inline fun <reified T : ModuleDefinition> DiModuleLoader.unloadTo(
    inclusively: Boolean = true,
    ignoreNotFoundError: Boolean = false,
) {
    if (inclusively) {
        internalModuleLoaderAPIScope {
            if (modules.keys.reversed().firstOrNull { it.first == T::class } != null) {
                val key = modules.keys.reversed().firstOrNull { it.first == T::class }
                if (key == null || !modules.containsKey(key)) {
                    if (!ignoreNotFoundError) {
                        error("Module ${T::class} not found to unload inclusively")
                    }
                } else {
                    // reversed() copies the keys into a new list, so unloading inside the loop
                    // leaves this walk intact. It stops once the found key is gone: with A, T, B,
                    // C loaded, it unloads C, B and then T, and keeps A.
                    val iterator = modules.keys.reversed().listIterator()
                    while (iterator.hasNext()) {
                        unload(iterator.next().first)
                        if (key !in modules.keys) break
                    }
                }
            }
            verifyDependencies()
        }
    } else {
        internalModuleLoaderAPIScope {
            val key = modules.keys.reversed().firstOrNull { it.first == T::class }
            if (key != null && modules.containsKey(key)) {
                val iterator = modules.keys.reversed().listIterator()
                while (iterator.hasNext()) {
                    val moduleKey = iterator.next()
                    // Entries without a value are skipped. The walk stops at the first definition
                    // of type T, so with A, T, B, C loaded only C and B are unloaded.
                    val definition = modules[moduleKey]?.third ?: continue
                    if (definition is T) break
                    unload(moduleKey.first)
                }
            } else if (!ignoreNotFoundError) {
                error("Module ${T::class} not found to unload exclusively")
            }
            verifyDependencies()
        }
    }
}
