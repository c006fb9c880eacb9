/*
 * Pairs a suggested dictionary word with its SupportedLanguage and a media identifier.
 */
package de.obviza.shared.domain.model.dictionary

import de.obviza.shared.domain.model.enums.SupportedLanguage

data class DictionaryWordSuggestionItemModel (
    val word: String,
    val lang: SupportedLanguage,
    val mediaId: String,
)
