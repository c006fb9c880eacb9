/*
 * Two suspending reads without arguments, one yielding a DictionaryCopyrightModel and one a
 * DictionaryLanguagesModel, each wrapped in a Result.
 */
package de.obviza.shared.domain.repository

import de.obviza.shared.domain.model.dictionary.DictionaryCopyrightModel
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel

interface DictionaryRepository {

    suspend fun getDictionaryCopyright(): Result<DictionaryCopyrightModel>

    suspend fun getSelectedLanguages(): Result<DictionaryLanguagesModel>
}
