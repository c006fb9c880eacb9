/*
 * Implements grammar tutor navigation by loading and unloading dependency-injection modules
 * through a shared ModuleLoader. Going back removes entries from the loader's module map, newest
 * first, inside the loader's internal API scope, and then checks the dependencies of what remains.
 * Going forward loads the target screen's module with the given data bundle.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.grammar_tutor.GrammarTutorModule
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.presentation.navigation.delegate.GrammarTutorNavigatorDelegate

class GrammarTutorNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : GrammarTutorNavigatorDelegate {

    /**
     * If no key names GrammarTutorModule, nothing is unloaded and no error is raised, yet
     * dependencies are still verified.
     */
    override fun popBackFromGrammarTutor() {
        val inclusively = true
        val ignoreNotFoundError = false
        moduleLoader.diModuleLoader {
            val loader = this
            if (inclusively) {
                // Unload every module loaded after the grammar tutor, and the grammar tutor itself
                loader.internalModuleLoaderAPIScope {
                    // Searching the reversed keys picks the most recently added grammar tutor
                    // entry when there are several; keys are matched on their first component, the
                    // module class.
                    val found = loader.modules.keys.reversed().firstOrNull { it.first == GrammarTutorModule::class }
                    if (found != null) {
                        val moduleKey = loader.modules.keys.reversed().firstOrNull { it.first == GrammarTutorModule::class }
                        if (!loader.modules.containsKey(moduleKey)) {
                            if (!ignoreNotFoundError) {
                                error("Module ${GrammarTutorModule::class} not found to unload inclusively")
                            }
                        } else {
                            // The reversed key list is built once, before any unloading, so
                            // removing entries does not disturb the walk. The do-while checks its
                            // condition after each unload, so the grammar tutor goes too: keys [A,
                            // Tutor, B, C] unload C, then B, then Tutor, leaving A.
                            val iterator = loader.modules.keys.reversed().listIterator()
                            do {
                                if (!iterator.hasNext()) break
                                loader.unload(this, iterator.next().first)
                            } while (moduleKey in loader.modules.keys)
                        }
                    }
                    // Runs after every removal, so the check sees the final set of loaded modules.
                    loader.verifyDependencies(this)
                }
            } else {
                // Unload every module loaded after the grammar tutor, keeping the grammar tutor
                loader.internalModuleLoaderAPIScope {
                    val moduleKey = loader.modules.keys.reversed().firstOrNull { it.first == GrammarTutorModule::class }
                    if (loader.modules.containsKey(moduleKey)) {
                        for (key in loader.modules.keys.reversed()) {
                            val definition = loader.modules[key]?.third ?: continue
                            if (definition is GrammarTutorModule) break
                            loader.unload(this, key.first)
                        }
                    } else if (!ignoreNotFoundError) {
                        error("Module ${GrammarTutorModule::class} not found to unload exclusively")
                    }
                    loader.verifyDependencies(this)
                }
            }
        }
    }

    /**
     * Both forward routes pass the bundle straight to a ModuleLoader extension and unload nothing
     * here.
     */
    override fun navigateToPackagesAndPricesFromGrammarTutor(bundle: PackagesAndPricesDataBundle) {
        moduleLoader.loadPackagesAndPricesModule(bundle)
    }

    override fun navigateToBasketSummaryFromGrammarTutor(bundle: BasketSummaryDataBundle) {
        moduleLoader.loadBasketSummaryModule(bundle)
    }
}
