/*
 * Fetches geo data with one GET to a fixed host and path and deserializes the reply into
 * GeoResponse.
 */
package de.obviza.shared.data.net.app.api.impl

import de.obviza.shared.data.net.app.api.GeoApi
import de.obviza.shared.data.net.app.dto.response.geo.GeoResponse

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.path

/**
 * API Impl class for communications via geo endpoints
 */
class GeoApiImpl(
    private val httpClient: HttpClient
) : GeoApi {

    /**
     * Fixed in code, unlike the deeplink host, which comes from settings.
     */
    private val baseUrl = "https://functions.example"

    private val bundeslandPath = "/bundesland"

    /**
     * Takes no parameters, and the request carries no query values.
     */
    override suspend fun getGeoData(): GeoResponse {
        return httpClient.get {

            url(baseUrl)
            // Replaces any path on the base URL.
            url.path(bundeslandPath)

            contentType(ContentType.Application.Json)
            setBody(body)
        }.body()
    }

}
