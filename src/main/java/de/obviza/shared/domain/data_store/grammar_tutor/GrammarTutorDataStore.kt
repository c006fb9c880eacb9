/*
 * Offers the same URL-data and navigation-bundle calls as the consent store, without the show-date
 * update; only building the bundle suspends.
 */
package de.obviza.shared.domain.data_store.grammar_tutor

import de.obviza.shared.domain.model.web.UrlDataModel
import de.obviza.shared.domain.model.common.bundle.DataBundle

interface GrammarTutorDataStore {
    fun getUrlData(): Result<UrlDataModel>
    suspend fun getNavigationDataBundle(url: String): Result<DataBundle>
}
