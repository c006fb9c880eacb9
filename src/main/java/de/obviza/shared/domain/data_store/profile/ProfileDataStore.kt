/*
 * Fetches profile URL data, chosen by the teacher-reprofile flag, and turns a URL into a
 * navigation bundle.
 */
package de.obviza.shared.domain.data_store.profile

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.web.UrlDataModel

interface ProfileDataStore {

    suspend fun getUrlData(isTeacherReprofile: Boolean): Result<UrlDataModel>

    suspend fun getNavigationDataBundle(url: String): Result<DataBundle>

}
