/*
 * Contract for actions that leave the app: opening a browser page, sharing a deeplink, sending
 * email, showing system app info and following a marketing link. Each call takes one data bundle
 * and returns nothing, so no result or failure comes back through this interface.
 */
package de.obviza.shared.domain.util

import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkMarketingDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle

interface IntentProvider {
    fun openInExternalWebBrowser(externalWebBrowserDataBundle: ExternalWebBrowserDataBundle)
    fun shareDeeplinkBundle(deeplinkShareShortLinkDataBundle: DeeplinkShareShortLinkDataBundle)

    fun sendEmail(sendEmailDataBundle: SendEmailDataBundle)

    fun openSystemAppInfo(systemAppInfoDataBundle: SystemAppInfoDataBundle)
    fun openMarketingLink(deeplinkMarketingDataBundle: DeeplinkMarketingDataBundle)
}
