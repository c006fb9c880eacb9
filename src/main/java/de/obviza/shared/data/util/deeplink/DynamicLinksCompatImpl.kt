/*
 * Turns links into a long link through the deeplink API, either by resolving a given short link or
 * by a fingerprint lookup that takes no input. The fingerprint lookup can also return a browser
 * link.
 */
package de.obviza.shared.data.util.deeplink

import de.obviza.shared.data.net.app.api.DeeplinkApi
import de.obviza.shared.domain.exception.NotFoundResponseException
import de.obviza.shared.domain.util.deeplink.DynamicLinkCompat
import de.obviza.shared.domain.util.deeplink.DynamicLinksCompat

class DynamicLinksCompatImpl(
    private val deeplinkApi: DeeplinkApi,
) : DynamicLinksCompat {

    /**
     * The browser link is always null here; only the long link from the short-link lookup is
     * passed on.
     */
    override suspend fun handleUniversalLink(url: String): DynamicLinkCompat {
        val response = deeplinkApi.longLinkByShortLink(url).data

        return DynamicLinkCompat(
            longLink = response.longLink,
            browserLink = null,
        )
    }

    override suspend fun retrieveLongLinkByFingerprintIfExists(): DynamicLinkCompat {
        val response = deeplinkApi.longLinkByFingerprint().data

        // A response with neither link is reported as NotFoundResponseException; if only one link
        // is set, the other stays null in the result.
        if (response.longLink == null && response.browserLink == null) {
            throw NotFoundResponseException()
        }

        return DynamicLinkCompat(
            longLink = response.longLink,
            browserLink = response.browserLink,
        )
    }
}
