/*
 * Answers a legacy QR-code book link that carries a coupon with a not-supported message, whatever
 * the sign-in state.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.LegacyNotSupportedMessageInfoDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handle legacy links like: `index.php?bookid={some_book_id}&coupon={some_coupon_id}&access_token={token}`
 */
internal class LegacyQrCodeFreeDeeplinkHandler : DeeplinkHandler {

    /**
     * Both keys are needed, so a coupon without bookid, such as coupon=3&inappid=9, does not
     * match.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        params.containsKey("coupon") && params.containsKey("bookid")

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (bundle: DataBundle?) -> Unit
    ) {
        // No parameter value is read.
        completion(LegacyNotSupportedMessageInfoDataBundle())
    }
}
