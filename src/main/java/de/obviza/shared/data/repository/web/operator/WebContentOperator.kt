package de.obviza.shared.data.repository.web.operator

import de.obviza.shared.data.repository.web.operator.impl.BuyPremiumWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.GDPRInformParentWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.GTBuyPremiumWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.OpenPdfWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.OpenShopWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.PurchaseContentWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.SendEmailWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.ShareAppWebNavigationHelper
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.LocalWebBrowserDataBundle

/**
 * Resolves a URL to the first matching helper's bundle, or to a local browser bundle when no
 * helper matches.
 */
class WebContentOperator(
    gtBuyPremiumWebNavigationHelper: GTBuyPremiumWebNavigationHelper,
    gdprInformParentWebNavigationHelper: GDPRInformParentWebNavigationHelper,
    buyPremiumWebNavigationHelper: BuyPremiumWebNavigationHelper,
    openPdfWebNavigationHelper: OpenPdfWebNavigationHelper,
    openShopWebNavigationHelper: OpenShopWebNavigationHelper,
    purchaseContentWebNavigationHelper: PurchaseContentWebNavigationHelper,
    sendEmailWebNavigationHelper: SendEmailWebNavigationHelper,
    shareAppWebNavigationHelper: ShareAppWebNavigationHelper,
) {
    /**
     * Do not change the order of the elements.
     * [BuyPremiumWebNavigationHelper] and [PurchaseContentWebNavigationHelper] do the same. They both check if
     * the passed url contains a "inappId" param. Therefore only one of these helpers can be used in the logic bellow.
     * Firstly GTBuyPremiumWebNavigationHelper is used and only if no data bundle can be created, then
     * BuyPremiumWebNavigationHelper is used to create it.
     */
    private val helpers = listOf(
        gtBuyPremiumWebNavigationHelper,
        buyPremiumWebNavigationHelper,
        purchaseContentWebNavigationHelper,
        openShopWebNavigationHelper,
        gdprInformParentWebNavigationHelper,
        shareAppWebNavigationHelper,
        openPdfWebNavigationHelper,
        sendEmailWebNavigationHelper,
    )

    /**
     * Headers only reach the fallback bundle; helpers see the URL alone.
     */
    suspend fun getDataBundle(
        url: String,
        headers: Map<String, String> = emptyMap()
    ): DataBundle {

        // mapNotNull runs every helper, even after one has matched, so each helper's work and
        // exceptions apply to every URL. List order alone decides which non-null bundle wins. Only
        // the GDPR helper catches its own exceptions; one thrown by another helper leaves this
        // call.
        return helpers.mapNotNull {
            it.getDataBundleOrNull(url)
        }.firstOrNull() ?: LocalWebBrowserDataBundle(url, headers)
    }
}
