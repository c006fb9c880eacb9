/*
 * Holds a dictionary lookup result: the searched text, the word's language code, a selection flag
 * and the translation headers.
 */
package de.obviza.shared.domain.model.dictionary

data class DictionaryTranslationsModel(
    val searchResult: String,
    val wordLanguageIsoCode: String,
    val isTranslationSelected: Boolean,
    val translations: List<DictionaryTranslationHeaderModel>,
)
