/*
 * Implements navigation for the dictionary feature by loading modules onto the module loader or
 * unloading them from the newest end of its modules map. Each pop method runs inside the loader's
 * diModuleLoader and internal API scopes. It walks the map's keys in reverse order, unloads
 * entries, and finishes with verifyDependencies. Each forward method passes its bundle to the
 * matching load call on the loader.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.dictionary.DictionaryModule
import de.obviza.shared.di.module.feature.home.HomeModule
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.presentation.navigation.delegate.DictionaryNavigatorDelegate

/**
 * The moduleLoader is the only state, and every call reads or changes that loader's modules
 * directly.
 */
class DictionaryNavigatorDelegateImpl(private val moduleLoader: ModuleLoader): DictionaryNavigatorDelegate {
    override fun popBackFromDictionary() {
        with(moduleLoader) {
            diModuleLoader {
                internalModuleLoaderAPIScope {
                    // Unload modules from the top of the stack down to and including the dictionary module
                    val target = modules.keys.reversed().firstOrNull { it.first == DictionaryModule::class }
                    if (target != null) {
                        if (!modules.containsKey(target)) {
                            throw IllegalStateException("Module ${DictionaryModule::class} not found to unload inclusively")
                        }
                        // reversed() builds a separate list, so unloading entries inside the loop
                        // does not disturb this iterator.
                        val keys = modules.keys.reversed().listIterator()
                        // The do-while unloads at least one entry before it checks the target. For
                        // example, with keys Home, Dictionary, InputSelectSubject, it unloads
                        // InputSelectSubject, sees the target still present, unloads Dictionary,
                        // and stops with Home still loaded.
                        do {
                            if (!keys.hasNext()) break
                            unload(keys.next().first)
                        } while (modules.keys.contains(target))
                    }
                    // Runs after any unloading, and also when no dictionary entry was found and
                    // nothing was unloaded.
                    verifyDependencies()
                }
            }
        }
    }

    override fun popBackFromDictionaryToHome() {
        with(moduleLoader) {
            diModuleLoader {
                internalModuleLoaderAPIScope {
                    // Unload modules from the top of the stack until the home module is reached
                    val target = modules.keys.reversed().firstOrNull { it.first == HomeModule::class }
                    // Unlike popBackFromDictionary, a missing home entry is an error here rather
                    // than a no-op.
                    if (target != null && modules.containsKey(target)) {
                        val keys = modules.keys.reversed().listIterator()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            // Entries whose value or definition is null are skipped and stay
                            // loaded.
                            val definition = modules[key]?.third
                            if (definition != null) {
                                // The loop stops at the first entry whose definition is a
                                // HomeModule, so that module stays loaded.
                                if (definition is HomeModule) break
                                unload(key.first)
                            }
                        }
                    } else {
                        throw IllegalStateException("Module ${HomeModule::class} not found to unload exclusively")
                    }
                    verifyDependencies()
                }
            }
        }
    }

    override fun navigateToDictionaryFromDictionaryHome(bundle: DictionaryDataBundle) {
        // Forward navigation only loads the dictionary module with the bundle and unloads nothing.
        moduleLoader.loadDictionaryModule(bundle)
    }

    override fun navigateToInputSelectSubjectFromDictionary(bundle: InputSelectSubjectDataBundle) {
        moduleLoader.loadInputSelectSubjectModule(bundle)
    }

    /**
     * Unwinds the modules exactly as popBackFromDictionary does, down to and including the newest
     * dictionary entry.
     */
    override fun popBackFromDictionaryWithResult(result: DictionaryResultDataBundle) {
        with(moduleLoader) {
            diModuleLoader {
                internalModuleLoaderAPIScope {
                    // Unload modules from the top of the stack down to and including the dictionary module
                    val target = modules.keys.reversed().firstOrNull { it.first == DictionaryModule::class }
                    if (target != null) {
                        if (!modules.containsKey(target)) {
                            throw IllegalStateException("Module ${DictionaryModule::class} not found to unload inclusively")
                        }
                        val keys = modules.keys.reversed().listIterator()
                        do {
                            if (!keys.hasNext()) break
                            unload(keys.next().first)
                        } while (modules.keys.contains(target))
                    }
                    verifyDependencies()
                }
            }
        }
    }

    override fun navigateToPackagesAndPricesFromDictionary(bundle: PackagesAndPricesDataBundle) {
        // Loads the packages and prices module with the given bundle on top of the current
        // modules.
        moduleLoader.loadPackagesAndPricesModule(bundle)
    }
}
