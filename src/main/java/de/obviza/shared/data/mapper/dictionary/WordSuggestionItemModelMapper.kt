/*
 * Maps one autocomplete word from the dictionary response to a suggestion item, copying word and
 * mediaId and resolving the ISO language code to a SupportedLanguage.
 */
package de.obviza.shared.data.mapper.dictionary

import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.net.user.dto.response.DictionaryAutoCompleteContent
import de.obviza.shared.domain.model.dictionary.DictionaryWordSuggestionItemModel
import de.obviza.shared.domain.model.enums.SupportedLanguage

internal class WordSuggestionItemModelMapper {

    fun toModel(dto: DictionaryAutoCompleteContent.Word) =
        DictionaryWordSuggestionItemModel(
            word = dto.word,
            lang = SupportedLanguage.fromIsoCode(dto.lang),
            mediaId = dto.mediaId,
        )
}
