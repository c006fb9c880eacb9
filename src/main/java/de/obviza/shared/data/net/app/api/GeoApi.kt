package de.obviza.shared.data.net.app.api

import de.obviza.shared.data.net.app.dto.response.geo.GeoResponse

/**
 * API interface for geo communication
 */
interface GeoApi {

    /**
     * Returns the parsed response directly, not wrapped in ShopResult or BaseResponse.
     */
    suspend fun getGeoData(): GeoResponse
}
