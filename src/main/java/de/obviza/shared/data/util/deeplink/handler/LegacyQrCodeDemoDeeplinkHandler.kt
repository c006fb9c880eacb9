/*
 * Answers a legacy QR-code book link that carries no coupon with a not-supported message.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.LegacyNotSupportedMessageInfoDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handle legacy links like: `index.php?bookid={some_book_id}&access_token={token}`
 */
internal class LegacyQrCodeDemoDeeplinkHandler : DeeplinkHandler {

    /**
     * Excluding coupon keeps this predicate and LegacyQrCodeFreeDeeplinkHandler's apart: bookid=7
     * matches here, and bookid=7&coupon=3 matches there.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        params.containsKey("bookid") && !params.containsKey("coupon")

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (bundle: DataBundle?) -> Unit
    ) {
        // bookid and access_token are not read.
        completion(LegacyNotSupportedMessageInfoDataBundle())
    }
}
