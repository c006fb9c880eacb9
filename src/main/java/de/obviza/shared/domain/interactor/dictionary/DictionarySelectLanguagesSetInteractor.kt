/*
 * Selects a dictionary languages entry in the home data store by its position and returns
 * Result<Unit> rather than the chosen entry.
 */
package de.obviza.shared.domain.interactor.dictionary

import de.obviza.shared.domain.data_store.dictionary.DictionaryHomeDataStore

public class DictionarySelectLanguagesSetInteractor(
   private val dictionaryHomeDataStore: DictionaryHomeDataStore,
) {
   /**
    * No range check happens here; the index goes to the store unchanged.
    */
   public suspend fun exec(index: Int): Result<Unit> {
      return dictionaryHomeDataStore.selectDictionaryLanguages(index)
   }
}
