/*
 * Handles navigation out of the profile screen. Each override first forwards to the wrapped
 * ProfileNavigatorDelegate, then uses one of three outlets. In-app screens (shop search, packages
 * and prices, basket summary, back) go to the QCoordinator. E-mail and sharing go to
 * IntentProvider, and opening a PDF uses the current Android activity directly.
 */
package de.obviza.ui.navigation.impl

import android.content.Intent
import android.net.Uri
import de.obviza.shared.core.domain.util.ActivityProvider
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.OpenPdfDataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.ProfileNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack

class ProfileNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: ProfileNavigatorDelegate,
    private val activityProvider: ActivityProvider,
    private val intentProvider: IntentProvider
) : ProfileNavigatorDelegate {

    override fun popBackFromProfile() {
        delegate.popBackFromProfile()
        coordinator.popBack(ProfileDataBundle::class)
    }

    override fun navigateToOpenPdfFromProfile(bundle: OpenPdfDataBundle) {
        delegate.navigateToOpenPdfFromProfile(bundle)
        // With no current activity the PDF is not opened and nothing is reported back, though the
        // delegate has already been notified.
        activityProvider.current?.let { activity ->
            val intent = Intent(Intent.ACTION_VIEW)
            // fileUri is parsed as given into the intent's data, and no MIME type is set. The
            // system therefore picks a viewer from the URI alone.
            intent.data = Uri.parse(bundle.fileUri)
            activity.startActivity(intent)
        }
    }

    override fun navigateToSendEmailFromProfile(bundle: SendEmailDataBundle) {
        delegate.navigateToSendEmailFromProfile(bundle)
        // E-mail and sharing leave the coordinator stack unchanged; IntentProvider does all the
        // work for them.
        intentProvider.sendEmail(bundle)
    }

    override fun navigateToShopBooksSearchFromProfile(bundle: ShopBooksSearchDataBundle) {
        delegate.navigateToShopBooksSearchFromProfile(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToShareAppWithChildFromProfile(bundle: DeeplinkShareShortLinkDataBundle) {
        delegate.navigateToShareAppWithChildFromProfile(bundle)
        intentProvider.shareDeeplinkBundle(bundle)
    }

    override fun navigateToPackagesAndPricesFromProfile(bundle: PackagesAndPricesDataBundle) {
        delegate.navigateToPackagesAndPricesFromProfile(bundle)
        // Packages and Prices is routed on top of profile. Its own navigator later pops it,
        // optionally leaving a purchase result through the coordinator.
        coordinator.route(bundle)
    }

    override fun navigateToBasketSummaryFromProfile(bundle: BasketSummaryDataBundle) {
        delegate.navigateToBasketSummaryFromProfile(bundle)
        coordinator.route(bundle)
    }

}
