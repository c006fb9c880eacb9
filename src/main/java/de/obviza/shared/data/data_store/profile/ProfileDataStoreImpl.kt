/*
 * Wraps profile lookups as Result values. URL data is requested for the user id from app settings.
 * Navigation content for a URL is fetched through the web content operator with the profile data
 * manager's headers. runCatching captures exceptions from these calls instead of letting them
 * propagate.
 */
package de.obviza.shared.data.data_store.profile

import de.obviza.shared.data.data_manager.profile.ProfileDataManager
import de.obviza.shared.data.repository.web.operator.WebContentOperator
import de.obviza.shared.domain.data_store.profile.ProfileDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.web.UrlDataModel

class ProfileDataStoreImpl(
    private val profileDataManager: ProfileDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val webContentOperator: WebContentOperator,
) : ProfileDataStore {

    override suspend fun getUrlData(
        isTeacherReprofile: Boolean
    ): Result<UrlDataModel> = runCatching {
        // requireCurrentUserId runs inside runCatching, so if it throws, the caller gets a failed
        // Result rather than an exception.
        profileDataManager.getUrlData(
            appSettingsManager.requireCurrentUserId(),
            isTeacherReprofile = isTeacherReprofile
        )
    }

    override suspend fun getNavigationDataBundle(url: String): Result<DataBundle> = runCatching {
        val headers = profileDataManager.headers
        webContentOperator.getDataBundle(url, headers)
    }
}
