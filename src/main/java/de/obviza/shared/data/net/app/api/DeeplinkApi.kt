/*
 * Declares deeplink lookups that each resolve a long link, suspending and returning the response
 * wrapped in ShopResult.
 */
package de.obviza.shared.data.net.app.api

import de.obviza.shared.data.net.app.dto.common.ShopResult
import de.obviza.shared.data.net.app.dto.response.deeplink.DeeplinkLongLinkByFingerprintResponse
import de.obviza.shared.data.net.app.dto.response.deeplink.DeeplinkLongLinkByShortLinkResponse

/**
 * API interface for deeplink communication
 */
interface DeeplinkApi {

    /**
     * Takes no argument; DeeplinkApiImpl sends device details in its place.
     */
    suspend fun longLinkByFingerprint(): ShopResult<DeeplinkLongLinkByFingerprintResponse>

    suspend fun longLinkByShortLink(shortLink: String): ShopResult<DeeplinkLongLinkByShortLinkResponse>

}
