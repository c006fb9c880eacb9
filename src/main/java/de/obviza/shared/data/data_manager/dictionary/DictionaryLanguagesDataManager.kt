/*
 * Holds a fixed list of dictionary language pairs and answers questions about them. Every check
 * and lookup rebuilds that list and matches pairs by ISO code in either direction, so callers may
 * pass a pair in reversed order. It also decides whether a card's question and answer languages
 * run opposite to its subject's languages.
 */
package de.obviza.shared.data.data_manager.dictionary

import de.obviza.shared.domain.model.dictionary.DictionaryLanguagesModel
import de.obviza.shared.domain.model.enums.SupportedLanguage

class DictionaryLanguagesDataManager {

    /**
     * German to English comes first, and every entry uses German as its source language.
     */
    fun getDictionaryLanguagesList(): List<DictionaryLanguagesModel> {
        return listOf(
            getDefaultDictionaryLanguages(),
            DictionaryLanguagesModel(SupportedLanguage.GERMAN, SupportedLanguage.FRENCH),
            DictionaryLanguagesModel(SupportedLanguage.GERMAN, SupportedLanguage.LATIN),
            DictionaryLanguagesModel(SupportedLanguage.GERMAN, SupportedLanguage.SPANISH),
            DictionaryLanguagesModel(SupportedLanguage.GERMAN, SupportedLanguage.ITALIAN)
        )
    }

    fun getDefaultDictionaryLanguages(): DictionaryLanguagesModel {
        return DictionaryLanguagesModel(SupportedLanguage.GERMAN, SupportedLanguage.ENGLISH)
    }

    /**
     * A reversed pair also counts, so ENGLISH to GERMAN matches the GERMAN/ENGLISH entry.
     */
    fun areLanguagesSupported(languages: DictionaryLanguagesModel): Boolean {
        return getDictionaryLanguagesList().find {
            (it.sourceLanguage.isoCode == languages.sourceLanguage.isoCode
                && it.targetLanguage.isoCode == languages.targetLanguage.isoCode
                ) ||
            (it.targetLanguage.isoCode == languages.sourceLanguage.isoCode
                && it.sourceLanguage.isoCode == languages.targetLanguage.isoCode
                )
        } != null
    }

    /**
     * Returns true only when the subject's two languages differ, the question is in the secondary
     * language and the answer is in the primary one. For a GERMAN-primary, ENGLISH-secondary
     * subject, an English question with a German answer gives true. A null question or answer code
     * gives false.
     */
    fun areCardLanguagesInverted(
        subjectPrimaryLanguageIso: String,
        subjectSecondaryLanguageIso: String,
        questionLanguageIso: String?,
        answerLanguageIso: String?
    ): Boolean {
        return (subjectSecondaryLanguageIso != subjectPrimaryLanguageIso
            && questionLanguageIso == subjectSecondaryLanguageIso
            && answerLanguageIso == subjectPrimaryLanguageIso)
    }

    /**
     * Returns the stored entry, so ENGLISH's and GERMAN's codes in either order give GERMAN to
     * ENGLISH. An unmatched pair throws IllegalStateException.
     */
    fun normalizeDictionaryLanguages(
        sourceLanguageIsoCode: String,
        targetLanguageIsoCode: String
    ): DictionaryLanguagesModel {
        return getDictionaryLanguagesList().find {
            (it.sourceLanguage.isoCode == sourceLanguageIsoCode
                && it.targetLanguage.isoCode == targetLanguageIsoCode
                ) ||
            (it.targetLanguage.isoCode == sourceLanguageIsoCode
                && it.sourceLanguage.isoCode == targetLanguageIsoCode
                )
        } ?: error("languages are not supported by dictionary")
    }

}
