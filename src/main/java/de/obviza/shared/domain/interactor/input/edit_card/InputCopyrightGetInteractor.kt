package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.repository.DictionaryRepository

/**
 * Reads from DictionaryRepository rather than the edit-card data store, unlike the neighbouring
 * interactors.
 */
class InputCopyrightGetInteractor(
    private val dictionaryRepository: DictionaryRepository
) {

    suspend fun exec(): Result<DictionaryCopyrightModel> =
        dictionaryRepository.getDictionaryCopyright()
}
