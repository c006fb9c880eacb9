/*
 * Shows one word item through WordItem. It turns the bottom padding into PaddingValues and passes
 * the click callback on as onWordClick.
 */
package de.obviza.ui.node.dictionary.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel

@Composable
internal fun WordItemContent(
    bottomPadding: Dp,
    item: DictionaryTranslationWordItemModel,
    onWordExampleItemClick: (DictionaryTranslationWordItemModel) -> Unit
) {
    WordItem(
        values = PaddingValues(bottom = bottomPadding),
        item = item,
        onWordClick = onWordExampleItemClick
    )
}
