/*
 * Builds GET requests to the deeplink server picked by an index in app settings, joining a
 * server-specific path prefix with a fixed endpoint segment. Both calls share the same header and
 * content-type setup and deserialize the reply into ShopResult. The fingerprint call identifies
 * the device through OS and model query parameters, the short link call through the link itself.
 */
package de.obviza.shared.data.net.app.api.impl

import de.obviza.shared.data.net.app.api.DeeplinkApi
import de.obviza.shared.data.net.app.dto.common.ShopResult
import de.obviza.shared.data.net.app.dto.response.deeplink.DeeplinkLongLinkByFingerprintResponse
import de.obviza.shared.data.net.app.dto.response.deeplink.DeeplinkLongLinkByShortLinkResponse
import de.obviza.shared.data.net.user.util.SharedUserAgentProvider
import de.obviza.shared.data.util.SharedDeviceInfoProvider
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.ServerUrlProvider

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMessageBuilder
import io.ktor.http.contentType
import io.ktor.http.encodeURLPath
import io.ktor.http.path

/**
 * API Impl class for communications via deeplink endpoints
 */
class DeeplinkApiImpl(
    private val httpClient: HttpClient,
    private val serverUrlProvider: ServerUrlProvider,
    private val appSettingsManager: AppSettingsManager,
    private val sharedDeviceInfoProvider: SharedDeviceInfoProvider,
    private val sharedUserAgentProvider: SharedUserAgentProvider,
) : DeeplinkApi {

    /**
     * Re-read on every call, so a changed deeplink server index takes effect on the next request.
     */
    private fun getBaseUrl(): String =
        serverUrlProvider.getDeeplinkServerUrl(appSettingsManager.getDeeplinkServerIndex())

    /**
     * Derived from the base URL because url.path below replaces any path the base URL carried.
     */
    private fun getUrlPathSuffix(): String =
        serverUrlProvider.getUrlPathSuffix(getBaseUrl())

    /**
     * The trailing slash is kept; the endpoint is requested with it.
     */
    private fun getLongLinkByFingerprintPath(): String =
        "${getUrlPathSuffix()}/long-link-by-fingerprint/"

    private fun getLongLinkByShortLinkPath(): String =
        "${getUrlPathSuffix()}/long-link-by-short-link/"

    /**
     * body() deserializes the reply into the declared ShopResult type.
     */
    override suspend fun longLinkByFingerprint(): ShopResult<DeeplinkLongLinkByFingerprintResponse> {
        return httpClient.get {

            url(getBaseUrl())
            url.path(getLongLinkByFingerprintPath())

            // These four device values are the only query data this request sends.
            parameter("osName", sharedDeviceInfoProvider.getOSName())
            parameter("osVersion", sharedDeviceInfoProvider.getOSVersion())
            parameter("deviceType", sharedDeviceInfoProvider.getDeviceType())
            parameter("deviceModel", sharedDeviceInfoProvider.getDeviceModel())

            headers {
                // The request builder is passed explicitly because the receiver of the headers
                // block is a different builder.
                userAgentHeader(this@get)
                acceptApi2VersionSupportHeader(this@get)
            }
            // Declares JSON even though this GET sends no body.
            contentType(ContentType.Application.Json)
        }.body()
    }

    override suspend fun longLinkByShortLink(shortLink: String): ShopResult<DeeplinkLongLinkByShortLinkResponse> {
        return httpClient.get {

            url(getBaseUrl())
            url.path(getLongLinkByShortLinkPath())

            // The link is path-encoded before parameter() adds it to the query.
            parameter("shortLinkUrl", shortLink.encodeURLPath())

            headers {
                userAgentHeader(this@get)
                acceptApi2VersionSupportHeader(this@get)
            }
            contentType(ContentType.Application.Json)
        }.body()
    }

    /**
     * Passes three fixed literals to the provider, so the header value changes only when they are
     * edited here.
     */
    private fun userAgentHeader(builder: HttpMessageBuilder) = builder.header(
        "User-Agent",
        sharedUserAgentProvider.getUserAgent(
            "6.6.9",
            "300",
            "kmp"
        )
    )

    /**
     * The boolean is sent in its text form, true.
     */
    private fun acceptApi2VersionSupportHeader(builder: HttpMessageBuilder) = builder.header(
        "AcceptApiVersion2",
        true
    )
}
