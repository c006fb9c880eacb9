/*
 * Builds one sense model whose examples are mapped to word items in list order; the sense starts
 * collapsed unless expanded is passed.
 */
package de.obviza.shared.data.mapper.dictionary

import de.obviza.shared.data.net.user.dto.response.DictionaryTranslationContent
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationSenseItemModel

internal class TranslationSenseItemModelMapper(
    private val translationWordItemModelMapper: TranslationWordItemModelMapper,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
) {

    fun toModel(
        sense: DictionaryTranslationContent.Sense,
        headerIndex: Int,
        senseIndex: Int,
        expanded: Boolean = false,
    ): DictionaryTranslationSenseItemModel =
        DictionaryTranslationSenseItemModel(
            id = "$headerIndex-$senseIndex",
            headerIndex = headerIndex,
            senseIndex = senseIndex,
            header = sharedHtmlSourceCreator.fromHtml(sense.header),
            words = sense.examples
                .mapIndexed { wordIndex, wordExample ->
                    translationWordItemModelMapper.toModel(
                        headerIndex = headerIndex,
                        senseIndex = senseIndex,
                        index = wordIndex,
                        wordExample = wordExample,
                    )
                },
            expanded = expanded,
        )
}
