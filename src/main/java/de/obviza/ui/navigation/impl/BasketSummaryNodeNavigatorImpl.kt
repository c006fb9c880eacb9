/*
 * Wraps a BasketSummaryNavigatorDelegate and turns its exits into coordinator operations, always
 * calling the delegate first. A purchase result is stored on the coordinator through an extension
 * before the basket summary entry is popped. The no-result exit instead requests a home tab reset
 * and clears the stack to root.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.presentation.navigation.delegate.BasketSummaryNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack
import de.obviza.ui.navigation.extension.setBasketSummaryResult
import de.obviza.ui.navigation.extension.setHomeResetTabToDefault

class BasketSummaryNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: BasketSummaryNavigatorDelegate,
) : BasketSummaryNavigatorDelegate {
    override fun popBackFromBasketSummary() {
        delegate.popBackFromBasketSummary()
        coordinator.popBack(BasketSummaryDataBundle::class)
    }

    override fun popBackFromBasketSummaryWithResult(bundle: PurchaseResultDataBundle) {
        delegate.popBackFromBasketSummaryWithResult(bundle)
        // The result is set before popBack, so it is already stored when the stack changes.
        coordinator.setBasketSummaryResult(bundle)
        coordinator.popBack(BasketSummaryDataBundle::class)
    }

    override fun navigateToOnboardingAGBFromBasketSummary(bundle: OnboardingAGBDataBundle) {
        delegate.navigateToOnboardingAGBFromBasketSummary(bundle)
        coordinator.route(bundle)
    }

    override fun popBackToHomeFromBasketSummaryWithNoResult() {
        delegate.popBackToHomeFromBasketSummaryWithNoResult()
        // This is called before popToRoot, so the reset request is in place by the time the stack
        // reaches root.
        coordinator.setHomeResetTabToDefault()

        coordinator.popToRoot()
    }
}
