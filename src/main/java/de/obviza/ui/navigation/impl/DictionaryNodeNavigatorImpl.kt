/*
 * Wraps a DictionaryNavigatorDelegate and calls it before each coordinator change. Exits either
 * pop keyed by the dictionary bundle class, with or without storing a DictionaryResultDataBundle
 * first, or clear the stack to root. Forward moves route the given bundle, and only the move
 * between dictionary screens is routed under an overridden transition.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.presentation.navigation.delegate.DictionaryNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack
import de.obviza.ui.navigation.extension.setDictionaryUpdateResult
import de.obviza.ui.navigation.MaterialSharedAxisTransitionFade
import de.obviza.ui.navigation.overrideNavTransition

class DictionaryNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: DictionaryNavigatorDelegate,
) : DictionaryNavigatorDelegate {

    override fun popBackFromDictionary() {
        delegate.popBackFromDictionary()
        coordinator.popBack(DictionaryDataBundle::class)
    }

    override fun popBackFromDictionaryToHome() {
        delegate.popBackFromDictionaryToHome()

        // Unlike the basket summary's home exit, this one requests no home tab reset before
        // clearing to root.
        coordinator.popToRoot()
    }

    override fun popBackFromDictionaryWithResult(result: DictionaryResultDataBundle) {
        delegate.popBackFromDictionaryWithResult(result)
        // The result is stored before popBack, the same order the other result-returning exits
        // use.
        coordinator.setDictionaryUpdateResult(result)
        coordinator.popBack(DictionaryDataBundle::class)
    }

    override fun navigateToDictionaryFromDictionaryHome(bundle: DictionaryDataBundle) {
        delegate.navigateToDictionaryFromDictionaryHome(bundle)
        // Route with a fade transition instead of the default one
        coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
            // This is the only route in these navigators made inside overrideNavTransition; every
            // other forward move calls coordinator.route directly.
            route(bundle)
        }
    }

    override fun navigateToInputSelectSubjectFromDictionary(bundle: InputSelectSubjectDataBundle) {
        delegate.navigateToInputSelectSubjectFromDictionary(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToPackagesAndPricesFromDictionary(bundle: PackagesAndPricesDataBundle) {
        delegate.navigateToPackagesAndPricesFromDictionary(bundle)
        coordinator.route(bundle)
    }
}
