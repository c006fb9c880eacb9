/*
 * Places one sense in a ForegroundContainer with squared top corners. Its bottom corners and
 * bottom padding depend on whether it closes the block. SenseItemBodyContent draws the body and
 * receives the additional words and the click callback.
 */
package de.obviza.ui.node.dictionary.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationSenseItemModel
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.theme.Dimen

@Composable
private fun LazyItemScope.SenseItemContainer(
    senseItem: DictionaryTranslationSenseItemModel,
    additionalWords: List<DictionaryTranslationWordItemModel>,
    senseIndex: Int,
    lastSenseIndex: Int,
    onWordExampleItemClick: (DictionaryTranslationWordItemModel) -> Unit
) {
    // Only the last sense without expanded additional words below it closes the block
    val isLastSense = !(senseItem.expanded && additionalWords.isNotEmpty()) && senseIndex == lastSenseIndex

    // For example, senseIndex 2 with lastSenseIndex 2 and collapsed or empty additional words
    // gives roundCorner15 corners and padding2. If the sense is expanded and has words, both
    // become 0.dp.
    val roundCorner = if (isLastSense) Dimen.roundCorner15 else 0.dp
    val bottomPadding = if (isLastSense) Dimen.padding2 else 0.dp

    // The top padding is always padding1, wherever the sense sits.
    ForegroundContainer(
        modifier = Modifier
            .padding(top = Dimen.padding1),
        topStartCornerRadius = 0.dp,
        topEndCornerRadius = 0.dp,
        bottomStartCornerRadius = roundCorner,
        bottomEndCornerRadius = roundCorner,
        backgroundContent = {
            SenseItemBodyContent(
                bottomPadding = bottomPadding,
                additionalWords = additionalWords,
                senseItem = senseItem,
                onWordExampleItemClick = onWordExampleItemClick
            )
        }
    )
}
