/*
 * Forwards a URL to the grammar tutor data store and returns the navigation data bundle it yields,
 * wrapped in a Result, with no further processing.
 */
package de.obviza.shared.domain.interactor.grammar_tutor

import de.obviza.shared.domain.data_store.grammar_tutor.GrammarTutorDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle

class GrammarTutorDataBundleGetInteractor(
    private val grammarTutorDataStore: GrammarTutorDataStore
) {

    suspend fun exec(url: String): Result<DataBundle> {
        return grammarTutorDataStore.getNavigationDataBundle(url)
    }
}
