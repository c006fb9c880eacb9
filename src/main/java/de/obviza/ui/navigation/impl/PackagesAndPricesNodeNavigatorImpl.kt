/*
 * Handles navigation out of the Packages and Prices screen. Each override notifies the wrapped
 * PackagesAndPricesNavigatorDelegate first, then either routes to the AGB screen or pops the entry
 * keyed by PackagesAndPricesDataBundle.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.presentation.navigation.delegate.PackagesAndPricesNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack
import de.obviza.ui.navigation.extension.setPackagesAndPricesResult

class PackagesAndPricesNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: PackagesAndPricesNavigatorDelegate
) : PackagesAndPricesNavigatorDelegate {

    override fun popBackFromPackagesAndPrices() {
        delegate.popBackFromPackagesAndPrices()
        coordinator.popBack(PackagesAndPricesDataBundle::class)
    }

    override fun navigateToOnboardingAGBFromPackagesAndPrices(bundle: OnboardingAGBDataBundle) {
        delegate.navigateToOnboardingAGBFromPackagesAndPrices(bundle)
        coordinator.route(bundle)
    }

    override fun popBackFromPackagesAndPricesWithResult(bundle: PurchaseResultDataBundle) {
        delegate.popBackFromPackagesAndPricesWithResult(bundle)
        // The purchase result is stored through the coordinator before the pop, so it is set
        // before this screen's entry is removed.
        coordinator.setPackagesAndPricesResult(bundle)
        coordinator.popBack(PackagesAndPricesDataBundle::class)
    }

}
