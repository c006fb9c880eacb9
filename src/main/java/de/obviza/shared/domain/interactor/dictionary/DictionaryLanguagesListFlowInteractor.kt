/*
 * Streams the dictionary languages state from the home data store. The loader and
 * language-selection interactors work through the same store type, by loading the list and by
 * choosing an entry.
 */
package de.obviza.shared.domain.interactor.dictionary

import de.obviza.shared.domain.data_store.dictionary.DictionaryHomeDataStore
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesStateModel
import kotlinx.coroutines.flow.Flow

public class DictionaryLanguagesListFlowInteractor(
   private val dictionaryHomeDataStore: DictionaryHomeDataStore,
) {
   public fun exec(): Flow<DictionaryLanguagesStateModel> {
      return dictionaryHomeDataStore.getDictionaryLanguagesListDataFlow()
   }
}
