/*
 * Turns library-screen navigation requests into calls on a shared ModuleLoader. Each forward
 * method hands its bundle to exactly one load method and does nothing else. Back navigation works
 * on the loader's modules map instead. It reads the map's keys in reverse, as a stack whose last
 * entry is the top. It unloads entries until the latest LibraryModule key is gone, then checks
 * dependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.library.LibraryModule
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.presentation.navigation.delegate.LibraryNavigatorDelegate

/**
 * The injected loader is the only state, so every navigation acts on the module registry that the
 * loader owns.
 */
internal class LibraryNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : LibraryNavigatorDelegate {

    /**
     * The bundle is passed through unchanged with no check here, and the same holds for every
     * forward method below.
     */
    override fun navigateToInputSearchWordFromLibraryHome(bundle: InputSearchWordDataBundle) {
        moduleLoader.loadInputSearchWordModule(bundle)
    }

    override fun navigateToShopBooksSearchFromLibraryHome(bundle: ShopBooksSearchDataBundle) {
        moduleLoader.loadShopBooksSearchModule(bundle)
    }

    override fun navigateToBasketSummaryFromLibraryHome(bundle: BasketSummaryDataBundle) {
        moduleLoader.loadBasketSummaryModule(bundle)
    }

    override fun navigateToLibraryFromLibraryHome(bundle: LibraryDataBundle) {
        moduleLoader.loadLibraryModule(bundle)
    }

    override fun popBackFromLibrary() {
        diModuleLoader(moduleLoader) {
            // Both flags are constants here, so the inclusive branch below is the one taken on
            // every call.
            val inclusively = true
            val ignoreNotFoundError = false
            if (inclusively) {
                // Unloads modules from the top of the stack until LibraryModule itself is gone
                internalModuleLoaderAPIScope {
                    val found = this@diModuleLoader.modules.keys.reversed()
                        .firstOrNull { it.first == LibraryModule::class }
                    // With no LibraryModule key present, nothing is unloaded and no exception is
                    // thrown; only verifyDependencies runs.
                    if (found != null) {
                        val module = this@diModuleLoader.modules.keys.reversed()
                            .firstOrNull { it.first == LibraryModule::class }
                        if (!this@diModuleLoader.modules.containsKey(module)) {
                            if (!ignoreNotFoundError) {
                                throw IllegalStateException("Module ${LibraryModule::class} not found to unload inclusively")
                            }
                        } else {
                            // reversed() yields a separate list, so unloading during the walk does
                            // not disturb the iteration. Example: keys [A, Library, B, C] are read
                            // as [C, B, Library, A]. C, B and Library are unloaded, then the loop
                            // check finds Library gone and stops, leaving A.
                            val iterator = this@diModuleLoader.modules.keys.reversed().listIterator()
                            do {
                                // Stops the walk after the oldest entry if the target key never
                                // disappears.
                                if (!iterator.hasNext()) {
                                    break
                                }
                                unload(iterator.next().first)
                            } while (module in this@diModuleLoader.modules.keys)
                        }
                    }
                    // Runs once after the unload walk, even when nothing was removed.
                    verifyDependencies()
                }
            } else {
                // Unloads modules from the top of the stack until LibraryModule is reached, keeping it
                internalModuleLoaderAPIScope {
                    val module = this@diModuleLoader.modules.keys.reversed()
                        .firstOrNull { it.first == LibraryModule::class }
                    if (this@diModuleLoader.modules.containsKey(module)) {
                        val iterator = this@diModuleLoader.modules.keys.reversed().listIterator()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            // A key whose entry has no definition is skipped without unloading.
                            // The walk stops at the first definition that is a LibraryModule, so
                            // that module and everything older stay loaded.
                            val definition = this@diModuleLoader.modules[key]?.third
                            if (definition != null) {
                                if (definition is LibraryModule) {
                                    break
                                }
                                unload(key.first)
                            }
                        }
                    } else if (!ignoreNotFoundError) {
                        throw IllegalStateException("Module ${LibraryModule::class} not found to unload exclusively")
                    }
                    verifyDependencies()
                }
            }
        }
    }

    /**
     * Like the home-screen methods, this forwards its bundle to one load call, so which module
     * opens depends only on the method called.
     */
    override fun navigateToInputCardSummaryFromLibrary(bundle: InputCardSummaryDataBundle) {
        moduleLoader.loadInputCardSummaryModule(bundle)
    }

    override fun navigateToInputSelectUnitFromLibrary(bundle: InputSelectUnitDataBundle) {
        moduleLoader.loadInputSelectUnitModule(bundle)
    }

    override fun navigateToInputSelectSubjectFromLibrary(bundle: InputSelectSubjectDataBundle) {
        moduleLoader.loadInputSelectSubjectModule(bundle)
    }

}
