/*
 * Opens the shop book search for any legacy openShop link, sending a bundle whose filter fields
 * are all null.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handle legacy links like: `index.php?openShop=yes`
 */
internal class LegacyOpenShopDeeplinkHandler : DeeplinkHandler {

    /**
     * Only the key's presence counts, so openShop=no matches just as openShop=yes does.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        params.containsKey("openShop")

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (bundle: DataBundle?) -> Unit
    ) {
        // No sign-in check is made and no link parameter is copied into the bundle.
        completion(
            ShopBooksSearchDataBundle(
                countryCodeId = null,
                publisherId = null,
                languageId = null,
                schoolId = null,
                userRole = null,
            )
        )
    }
}
