/*
 * Applies grammar tutor navigation by first forwarding each overridden call to a
 * GrammarTutorNavigatorDelegate and then acting on the QCoordinator. It either pops the tutor by
 * its bundle class or routes to the basket summary or the packages and prices screen. Calls that
 * are not overridden go straight to the delegate through class delegation.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.presentation.navigation.delegate.GrammarTutorNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack

class GrammarTutorNodeNavigatorImpl(
	private val coordinator: QCoordinator,
	private val delegate: GrammarTutorNavigatorDelegate
) : GrammarTutorNavigatorDelegate by delegate {

	// FROM GrammarTutorDataBundle

	override fun popBackFromGrammarTutor() {
		delegate.popBackFromGrammarTutor()
		coordinator.popBack(GrammarTutorDataBundle::class)
	}

	override fun navigateToBasketSummaryFromGrammarTutor(bundle: BasketSummaryDataBundle) {
		delegate.navigateToBasketSummaryFromGrammarTutor(bundle)
		coordinator.route(bundle)
	}

	override fun navigateToPackagesAndPricesFromGrammarTutor(bundle: PackagesAndPricesDataBundle) {
		delegate.navigateToPackagesAndPricesFromGrammarTutor(bundle)
		coordinator.route(bundle)
	}
}
