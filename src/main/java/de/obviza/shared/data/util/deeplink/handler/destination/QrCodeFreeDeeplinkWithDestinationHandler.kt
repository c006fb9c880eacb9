/*
 * Handles shop links that name a country code, a book set, a book and a coupon. It produces a
 * ShopBookDetailsDataBundle that carries the coupon and no user role. It mirrors the no-coupon
 * shop handler, except that the coupon key must be present instead of absent.
 */
package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.domain.exception.DeeplinkParameterMissedException
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class QrCodeFreeDeeplinkWithDestinationHandler : DeeplinkWithDestinationHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        // All four keys are required. A link with destination=shop but no coupon is left to the
        // other shop handler.
        return params.containsKey("destination") && params["destination"] == "shop" &&
            params.containsKey("countryCodeId") && params.containsKey("bookSetId") &&
            params.containsKey("bookId") && params.containsKey("coupon")
    }

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (DataBundle?) -> Unit,
    ) {
        val countryCode: String? = linkDataInfo.params["countryCodeId"]
        val bookSetId: String? = linkDataInfo.params["bookSetId"]
        val bookId: String? = linkDataInfo.params["bookId"]
        // The coupon is passed through as a string, with no format check.
        val coupon: String? = linkDataInfo.params["coupon"]

        // The values are checked in argument order: bookSetId, bookId, country code, then coupon.
        // Each missing one throws DeeplinkParameterMissedException, labelled with this class's
        // simple name and the key. A non-numeric ID throws NumberFormatException from toInt
        // instead.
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
                coupon = coupon ?: throw DeeplinkParameterMissedException(
                    this::class.simpleName ?: "[DeeplinkHandler]", "coupon"
                ),
            )
        )
    }
}
