/*
 * Requests the initial URL data for the profile flow from the profile data store and passes the
 * teacher reprofile flag straight through.
 */
package de.obviza.shared.domain.interactor.profile

import de.obviza.shared.domain.data_store.profile.ProfileDataStore
import de.obviza.shared.domain.model.web.UrlDataModel

class ProfileUrlInitialDataGetInteractor(private val profileDataStore: ProfileDataStore) {

    suspend fun exec(
        isTeacherReprofile: Boolean
    ): Result<UrlDataModel> = profileDataStore.getUrlData(isTeacherReprofile)
}
