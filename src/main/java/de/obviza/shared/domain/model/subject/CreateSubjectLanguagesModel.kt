/*
 * Carries subject language settings: a required default, nullable primary and secondary languages,
 * and a supported-language list.
 */
package de.obviza.shared.domain.model.subject

import de.obviza.shared.domain.model.enums.SupportedLanguage

data class CreateSubjectLanguagesModel(
    val defaultLanguage: SupportedLanguage,
    val primaryLanguage: SupportedLanguage?,
    val secondaryLanguage: SupportedLanguage?,
    val supportedLanguages: List<SupportedLanguage>
)
