/*
 * Declares how dictionary languages are loaded, observed through a flow and chosen by their index
 * in that state.
 */
package de.obviza.shared.domain.data_store.dictionary

import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesStateModel
import kotlinx.coroutines.flow.Flow

interface DictionaryHomeDataStore {
    fun getDictionaryLanguagesListDataFlow(): Flow<DictionaryLanguagesStateModel>
    suspend fun selectDictionaryLanguages(index: Int): Result<Unit>

    suspend fun loadDictionaryLanguagesListData(): Result<Unit>
}
