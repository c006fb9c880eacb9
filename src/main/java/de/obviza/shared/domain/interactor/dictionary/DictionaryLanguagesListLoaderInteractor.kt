/*
 * Starts a suspending load of the dictionary languages list in the home data store and reports
 * only success or failure, as Result<Unit>.
 */
package de.obviza.shared.domain.interactor.dictionary

import de.obviza.shared.domain.data_store.dictionary.DictionaryHomeDataStore

public class DictionaryLanguagesListLoaderInteractor(
   private val dictionaryHomeDataStore: DictionaryHomeDataStore,
) {
   public suspend fun exec(): Result<Unit> {
      return dictionaryHomeDataStore.loadDictionaryLanguagesListData()
   }
}
