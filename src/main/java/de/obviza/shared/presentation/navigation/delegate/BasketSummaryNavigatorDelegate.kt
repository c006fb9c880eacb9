/*
 * Navigation callbacks from the basket summary: a plain pop back, a pop back carrying a purchase
 * result bundle, a pop to home with no result, and a forward route to onboarding AGB.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle

interface BasketSummaryNavigatorDelegate {
    fun popBackFromBasketSummary()
    fun popBackFromBasketSummaryWithResult(bundle: PurchaseResultDataBundle)
    fun popBackToHomeFromBasketSummaryWithNoResult()
    fun navigateToOnboardingAGBFromBasketSummary(bundle: OnboardingAGBDataBundle)
}
