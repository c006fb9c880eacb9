/*
 * Turns the translations for one target language into header models, one per word class, each
 * nesting senses built by TranslationSenseItemModelMapper, which in turn nest word items; every
 * displayed text passes through SharedHtmlSourceCreator.fromHtml.
 */
package de.obviza.shared.data.mapper.dictionary

import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.net.user.dto.response.DictionaryTranslationContent
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationHeaderModel
import de.obviza.shared.domain.model.enums.SupportedLanguage

internal class TranslationHeaderModelMapper(
    private val translationSenseItemModelMapper: TranslationSenseItemModelMapper,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
) {

    fun toModel(
        nativeLanguageIso: String,
        translationForLanguage: DictionaryTranslationContent.Language,
    ): List<DictionaryTranslationHeaderModel> {
        val targetLanguage = SupportedLanguage.fromIsoCode(translationForLanguage.language)
        val wordClasses = translationForLanguage.wordClasses

        // Header ids are positions in the word-class map's iteration order ("0", "1", ...), and
        // the same headerIndex is handed down so senses and words can be traced back to their
        // header.
        return wordClasses.entries.mapIndexed { headerIndex, wordClass ->
            val headword = wordClass.value.first()
            DictionaryTranslationHeaderModel(
                id = headerIndex.toString(),
                sourceLanguage = SupportedLanguage.fromIsoCode(nativeLanguageIso),
                targetLanguage = targetLanguage,
                header = sharedHtmlSourceCreator.fromHtml(wordClass.key),
                headword = sharedHtmlSourceCreator.fromHtml(headword.headword),
                senses = wordClass.value.mapIndexed { senseIndex, sense ->
                    translationSenseItemModelMapper.toModel(
                        sense = sense,
                        headerIndex = headerIndex,
                        senseIndex = senseIndex,
                    )
                },
            )
        }
    }
}
