/*
 * Reads the currently selected dictionary languages from the repository, not from the home data
 * store that the selection interactor writes to, and returns its Result unchanged.
 */
package de.obviza.shared.domain.interactor.dictionary

import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel
import de.obviza.shared.domain.repository.DictionaryRepository

public class DictionarySelectedLanguagesGetInteractor(
    private val dictionaryRepository: DictionaryRepository,
) {
    public suspend fun exec(): Result<DictionaryLanguagesModel> {
        return dictionaryRepository.getSelectedLanguages()
    }
}
