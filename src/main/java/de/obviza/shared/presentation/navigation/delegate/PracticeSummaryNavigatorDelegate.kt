/*
 * The practice summary can start practice again or open activation, the basket summary or a share
 * link. It leaves through one of two pops, back to the intermediate screen or back to home, and
 * neither pop takes a bundle.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle

interface PracticeSummaryNavigatorDelegate {

    // PRACTICE SUMMARY to others
    fun navigateToActivationFromPracticeSummary(bundle: ActivationDataBundle)

    fun navigateToPracticeFromPracticeSummary(bundle: PracticeDataBundle)

    fun navigateToBasketSummaryFromPracticeSummary(bundle: BasketSummaryDataBundle)

    fun navigateToSharePracticeResultsFromPracticeSummary(bundle: DeeplinkShareShortLinkDataBundle)

    fun popBackToIntermediateFromPracticeSummary()
    fun popBackToHomeFromPracticeSummary()
}
