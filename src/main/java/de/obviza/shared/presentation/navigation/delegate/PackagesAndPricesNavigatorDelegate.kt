/*
 * Packages and prices can open the AGB screen or close in one of two ways.
 * popBackFromPackagesAndPricesWithResult carries a PurchaseResultDataBundle, while the plain
 * popBack carries none.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle

interface PackagesAndPricesNavigatorDelegate {

    // PackagesAndPrices to other screens
    fun navigateToOnboardingAGBFromPackagesAndPrices(bundle: OnboardingAGBDataBundle)

    // PopBack from PackagesAndPrices
    fun popBackFromPackagesAndPrices()
    fun popBackFromPackagesAndPricesWithResult(bundle: PurchaseResultDataBundle)
}
