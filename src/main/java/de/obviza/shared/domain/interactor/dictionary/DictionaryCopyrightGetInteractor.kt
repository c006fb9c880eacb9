package de.obviza.shared.domain.interactor.dictionary

import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.repository.DictionaryRepository

public class DictionaryCopyrightGetInteractor(
   private val dictionaryRepository: DictionaryRepository,
) {
   /**
    * Must be called from a coroutine or another suspend function, because the repository call
    * suspends.
    */
   public suspend fun exec(): Result<DictionaryCopyrightModel> {
      return dictionaryRepository.getDictionaryCopyright()
   }
}
