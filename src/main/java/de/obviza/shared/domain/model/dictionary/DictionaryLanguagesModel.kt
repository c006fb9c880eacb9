/*
 * Pairs a source language with a target language as one immutable value.
 */
package de.obviza.shared.domain.model.dictionary

import de.obviza.shared.domain.model.enums.SupportedLanguage

data class DictionaryLanguagesModel(
    val sourceLanguage: SupportedLanguage,
    val targetLanguage: SupportedLanguage
)
