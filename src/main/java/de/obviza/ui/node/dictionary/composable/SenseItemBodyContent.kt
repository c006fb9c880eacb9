/*
 * Shows one dictionary sense through SenseItem. It turns the bottom padding into PaddingValues and
 * reduces the list of additional words to a single flag.
 */
package de.obviza.ui.node.dictionary.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationSenseItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel

@Composable
internal fun SenseItemBodyContent(
    bottomPadding: Dp,
    additionalWords: List<DictionaryTranslationWordItemModel>,
    senseItem: DictionaryTranslationSenseItemModel,
    onWordExampleItemClick: (DictionaryTranslationWordItemModel) -> Unit
) {
    val paddingValues = PaddingValues(bottom = bottomPadding)
    // Only emptiness counts here. The words themselves are not passed on, so SenseItem only learns
    // whether any words exist.
    val hasAdditionalWords = additionalWords.isNotEmpty()

    SenseItem(
        values = paddingValues,
        item = senseItem,
        hasAdditionalWords = hasAdditionalWords,
        onWordClick = onWordExampleItemClick
    )
}
