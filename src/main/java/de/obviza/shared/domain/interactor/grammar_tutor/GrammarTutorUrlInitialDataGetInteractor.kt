/*
 * Reads the URL data from the grammar tutor data store and returns that call's result with no
 * change.
 */
package de.obviza.shared.domain.interactor.grammar_tutor

import de.obviza.shared.domain.data_store.grammar_tutor.GrammarTutorDataStore

class GrammarTutorUrlInitialDataGetInteractor(
    private val grammarTutorDataStore: GrammarTutorDataStore
) {

    fun exec() = grammarTutorDataStore.getUrlData()
}
