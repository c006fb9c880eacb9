/*
 * Holds a question and an answer, each with its own language ISO code.
 */
package de.obviza.shared.domain.model.dictionary

data class DictionaryTranslationWordInfoModel(
    val question: String,
    val answer: String,
    val questionLanguageIso: String,
    val answerLanguageIso: String
)
