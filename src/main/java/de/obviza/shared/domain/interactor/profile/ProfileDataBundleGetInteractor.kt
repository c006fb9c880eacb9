/*
 * Fetches the navigation data bundle for a given URL from the profile data store and returns its
 * Result unchanged.
 */
package de.obviza.shared.domain.interactor.profile

import de.obviza.shared.domain.data_store.profile.ProfileDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle

class ProfileDataBundleGetInteractor(
    private val profileDataStore: ProfileDataStore
) {
    suspend fun exec(
        url: String
    ): Result<DataBundle> = profileDataStore.getNavigationDataBundle(url)
}
