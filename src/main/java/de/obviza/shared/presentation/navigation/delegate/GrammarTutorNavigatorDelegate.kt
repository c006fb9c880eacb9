/*
 * Navigation callbacks for the grammar tutor: a pop back, or forward to packages and prices or to
 * basket summary with their bundles.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle

interface GrammarTutorNavigatorDelegate {
    fun popBackFromGrammarTutor()
    fun navigateToPackagesAndPricesFromGrammarTutor(bundle: PackagesAndPricesDataBundle)
    fun navigateToBasketSummaryFromGrammarTutor(bundle: BasketSummaryDataBundle)
}
