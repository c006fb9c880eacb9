/*
 * Re-sends the user's country, region and city to the backend when the stored send time is unset
 * or at least a year old. checkUserGeo reads that time from UserSettingsManager, measures the gap
 * in days with DateTimeManager, fetches the location from GeoApi, posts it through UserApi and
 * then stores the current time.
 */
package de.obviza.shared.data.data_manager.user

import de.obviza.shared.data.net.app.api.GeoApi
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.UpdateCountryRegionRequest
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.manager.settings.UserSettingsManager

class GeoDataManager(
    private val dateTimeManager: DateTimeManager,
    private val userSettingsManager: UserSettingsManager,
    private val geoApi: GeoApi,
    private val userApi: UserApi,
) {

    companion object {
        private const val ONE_YEAR = 365
    }

    /**
     * Strict mode returns success at once. Exceptions from any later call are caught by
     * runCatching and become a failed Result.
     */
    suspend fun checkUserGeo(isStrictMode: Boolean): Result<Unit> = runCatching {
        if (isStrictMode) {
            return@runCatching
        }
        val currentDate = dateTimeManager.currentTimeInMillis()
        val userLocationUpdateDate = userSettingsManager.getUserLocationUpdateDateInMillis()
        // Check for the last geo update date since last request and update geo if needed
        val shouldCheckUserGeoAgain = dateTimeManager
            .getBetweenDates(
                dateTimeUnit = DateTimeUnit.DAY,
                startTimeInMillis = currentDate,
                endTimeInMillis = userLocationUpdateDate
            ) >= ONE_YEAR
        // A stored 0 counts as never sent, so the fetch runs whatever the day count. A non-zero
        // time from 200 days ago returns early.
        if (userLocationUpdateDate != 0L && !shouldCheckUserGeoAgain) {
            return@runCatching
        }

        val geoData = geoApi.getGeoData()
        userApi.updateCountryRegion(
            UpdateCountryRegionRequest(
                ip = "",
                country = geoData.country,
                region = geoData.region,
                city = geoData.city
            )
        )
        // This is stored only after both network calls succeed, so a failure leaves the old time
        // and the next call tries again.
        userSettingsManager.setUserLocationUpdateDateInMillis(currentDate)
    }

}
