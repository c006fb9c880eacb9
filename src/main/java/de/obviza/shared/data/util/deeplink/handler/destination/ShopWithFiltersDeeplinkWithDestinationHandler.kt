/*
 * Recognises deeplink parameter maps that point to the shop with at least one filter, and turns
 * them into a shop book-search bundle. hasRequiredParams decides whether this handler applies.
 * exec then reads the same keys and hands the bundle to completion, or throws when the country
 * code is absent.
 */
package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.domain.exception.DeeplinkParameterMissedException
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class ShopWithFiltersDeeplinkWithDestinationHandler: DeeplinkWithDestinationHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        // Needs destination exactly "shop", a countryCodeId, and at least one filter key. Key
        // lookups are case-sensitive, so {destination=shop, countryCodeId=1, publisherid=7}
        // passes, while a map with only destination and countryCodeId fails.
        return params.containsKey("destination") &&
            params["destination"] == "shop" &&
            params.containsKey("countryCodeId") &&
            (
                params.containsKey("subjectid") ||
                    params.containsKey("publisherid") ||
                    params.containsKey("targetgroupid")
                )
    }

    /**
     * Only countryCodeId is enforced here, so all three filters may be null. The last bundle
     * argument is always null.
     */
    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: (DataBundle?) -> Unit) {
        val countryCodeId = linkDataInfo.params["countryCodeId"]
        val subjectId = linkDataInfo.params["subjectid"]
        val publisherId = linkDataInfo.params["publisherid"]
        // This value is converted with toInt, so a non-numeric value such as "abc" throws
        // NumberFormatException before completion runs.
        val targetGroupId = linkDataInfo.params["targetgroupid"]

        // A missing countryCodeId throws instead of calling completion, naming this class, or a
        // fallback label, and the missing key.
        countryCodeId?.let {
            completion(
                ShopBooksSearchDataBundle(
                    countryCodeId,
                    subjectId,
                    publisherId,
                    targetGroupId?.toInt(),
                    null
                )
            )
        } ?: throw DeeplinkParameterMissedException(
            this::class.simpleName ?: "[DeeplinkHandler]",
            "countryCodeId"
        )
    }

}
