/*
 * Pairs a required default language with the list of supported languages.
 */
package de.obviza.shared.domain.model.subject

import de.obviza.shared.domain.model.enums.SupportedLanguage

data class EditSubjectLanguagesModel(
    val defaultLanguage: SupportedLanguage,
    val supportedLanguages: List<SupportedLanguage>
)
