/*
 * Handles shop links that name a country code, a book set and a book but carry no coupon. It turns
 * them into a ShopBookDetailsDataBundle with no coupon and no user role. Its hasRequiredParams
 * differs from the coupon variant's only in the coupon test, so at most one of the two matches any
 * given link.
 */
package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.domain.exception.DeeplinkParameterMissedException
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class QrCodeDemoDeeplinkWithDestinationHandler : DeeplinkWithDestinationHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        // The !containsKey("coupon") term keeps this handler off links meant for the coupon
        // variant.
        return params.containsKey("destination") && params["destination"] == "shop" &&
            params.containsKey("countryCodeId") && params.containsKey("bookSetId") &&
            params.containsKey("bookId") && !params.containsKey("coupon")
    }

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (DataBundle?) -> Unit,
    ) {
        // These keys always exist whenever hasRequiredParams accepted the same map, so the throws
        // below fire only for a map it would reject.
        val countryCode: String? = linkDataInfo.params["countryCodeId"]
        val bookSetId: String? = linkDataInfo.params["bookSetId"]
        val bookId: String? = linkDataInfo.params["bookId"]

        // Arguments are evaluated in order, so a missing bookSetId is reported before a missing
        // bookId or country code. A present but non-numeric ID, such as bookId=x, throws
        // NumberFormatException from toInt instead of the missing-parameter exception. The class's
        // simple name labels the exception, with a fixed fallback for when it has none.
        completion.invoke(
            ShopBookDetailsDataBundle(
                bookSetId = bookSetId?.toInt() ?: throw DeeplinkParameterMissedException(
                    this::class.simpleName ?: "[DeeplinkHandler]", "bookSetId"
                ),
                bookId = bookId?.toInt() ?: throw DeeplinkParameterMissedException(
                    this::class.simpleName ?: "[DeeplinkHandler]", "bookid"
                ),
                bookCountryIdFilter = countryCode ?: throw DeeplinkParameterMissedException(
                    this::class.simpleName ?: "[DeeplinkHandler]", "countryCodeId"
                ),
                userRole = null,
                coupon = null,
            )
        )
    }
}
