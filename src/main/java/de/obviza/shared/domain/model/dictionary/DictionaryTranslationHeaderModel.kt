/*
 * Groups a translation entry's id, language pair, HTML header, headword and its senses.
 */
package de.obviza.shared.domain.model.dictionary

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.SupportedLanguage

/**
 * Positional arguments take targetLanguage before sourceLanguage, unlike DictionaryLanguagesModel.
 */
data class DictionaryTranslationHeaderModel(
    val id: String,
    val targetLanguage: SupportedLanguage,
    val sourceLanguage: SupportedLanguage,
    val header: HtmlSource,
    val headword: HtmlSource,
    val senses: List<DictionaryTranslationSenseItemModel>
)
