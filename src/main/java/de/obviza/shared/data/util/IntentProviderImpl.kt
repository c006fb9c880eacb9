/*
 * Implements the domain IntentProvider by passing each bundle unchanged to SharedIntentProvider,
 * which does the platform work; this class adds no checks or state of its own.
 */
package de.obviza.shared.data.util

import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkMarketingDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.util.IntentProvider

class IntentProviderImpl(
    private val sharedIntentProvider: SharedIntentProvider
) : IntentProvider {

    override fun shareDeeplinkBundle(bundle: DeeplinkShareShortLinkDataBundle) {
        sharedIntentProvider.shareDeeplinkBundle(bundle)
    }

    override fun openSystemAppInfo(bundle: SystemAppInfoDataBundle) {
        sharedIntentProvider.openSystemAppInfo(bundle)
    }

    override fun sendEmail(bundle: SendEmailDataBundle) {
        sharedIntentProvider.sendEmail(bundle)
    }

    override fun openInExternalWebBrowser(bundle: ExternalWebBrowserDataBundle) {
        sharedIntentProvider.openInExternalWebBrowser(bundle)
    }

    /**
     * Marketing links go to the shared provider's openMarketingDeeplink, the one method whose name
     * differs from the interface method it serves.
     */
    override fun openMarketingLink(bundle: DeeplinkMarketingDataBundle) {
        sharedIntentProvider.openMarketingDeeplink(bundle)
    }
}
