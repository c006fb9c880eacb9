/*
 * Resolves the user's source and target ISO codes to SupportedLanguage values through the same
 * fromIsoCode lookup and pairs them into one dictionary languages model.
 */
package de.obviza.shared.data.mapper.dictionary

import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel
import de.obviza.shared.domain.model.enums.SupportedLanguage

class DictionaryUserLanguagesMapper {

    fun toModel(sourceLanguageIso: String, targetLanguageIso: String) =
        DictionaryLanguagesModel(
            sourceLanguage = SupportedLanguage.fromIsoCode(sourceLanguageIso),
            targetLanguage = SupportedLanguage.fromIsoCode(targetLanguageIso),
        )
}
