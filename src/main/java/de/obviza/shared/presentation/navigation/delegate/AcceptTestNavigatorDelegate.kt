/*
 * Navigation callbacks for the accept-test screen: two forward routes, to summary or basket
 * summary, each taking its own bundle, and a plain pop back.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle

interface AcceptTestNavigatorDelegate {
    fun navigateToSummaryFromAcceptTest(bundle: SummaryDataBundle)
    fun navigateToBasketSummaryFromAcceptTest(bundle: BasketSummaryDataBundle)
    fun popBackFromAcceptTest()
}
