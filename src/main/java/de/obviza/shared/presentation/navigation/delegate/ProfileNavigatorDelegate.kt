/*
 * Lists what the profile screen opens: shop search, basket summary, packages and prices, a share
 * link, an e-mail and a PDF, each with its own bundle type. Profile itself is opened from the
 * learn center and from my account with ProfileDataBundle. popBackFromProfile is its exit here.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.OpenPdfDataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle

interface ProfileNavigatorDelegate {

    // Profile to other screens
    fun navigateToShopBooksSearchFromProfile(bundle: ShopBooksSearchDataBundle)

    fun navigateToShareAppWithChildFromProfile(bundle: DeeplinkShareShortLinkDataBundle)

    fun navigateToSendEmailFromProfile(bundle: SendEmailDataBundle)

    fun navigateToOpenPdfFromProfile(bundle: OpenPdfDataBundle)

    fun popBackFromProfile()

    fun navigateToBasketSummaryFromProfile(bundle: BasketSummaryDataBundle)

    fun navigateToPackagesAndPricesFromProfile(bundle: PackagesAndPricesDataBundle)
}
