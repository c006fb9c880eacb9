/*
 * Builds one translated example as a word item: source and target HTML are converted by fromHtml,
 * the id joins the header, sense and example positions with hyphens, and the item starts
 * unselected unless selected is passed.
 */
package de.obviza.shared.data.mapper.dictionary

import de.obviza.shared.data.net.user.dto.response.DictionaryTranslationContent
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel

internal class TranslationWordItemModelMapper(
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
) {

    fun toModel(
        headerIndex: Int,
        senseIndex: Int,
        index: Int,
        selected: Boolean = false,
        wordExample: DictionaryTranslationContent.Example,
    ): DictionaryTranslationWordItemModel =
        DictionaryTranslationWordItemModel(
            id = "$headerIndex-$senseIndex-$index",
            headerIndex = headerIndex,
            senseIndex = senseIndex,
            source = sharedHtmlSourceCreator.fromHtml(wordExample.source),
            selected = selected,
            target = sharedHtmlSourceCreator.fromHtml(wordExample.target),
            index = index,
        )
}
