/*
 * Draws one additional word in a ForegroundContainer inside AnimatedVisibilityScope content. Its
 * top corners are squared, and the caller sets the bottom corner radius and bottom padding.
 * WordItemContent draws the word and passes clicks on.
 */
package de.obviza.ui.node.dictionary.composable

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordItemModel
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.theme.Dimen

@Composable
private fun AnimatedVisibilityScope.WordItemContainer(
    bottomCornerRadius: Dp,
    bottomPadding: Dp,
    item: DictionaryTranslationWordItemModel,
    onWordExampleItemClick: (DictionaryTranslationWordItemModel) -> Unit,
) {
    // Unlike SenseItemContainer, this does not work out whether the item is last. Only the
    // arguments change the bottom shape, so 0.dp for both leaves the item square and flush.
    ForegroundContainer(
        modifier = Modifier.padding(top = Dimen.padding0_5),
        topStartCornerRadius = 0.dp,
        topEndCornerRadius = 0.dp,
        bottomStartCornerRadius = bottomCornerRadius,
        bottomEndCornerRadius = bottomCornerRadius,
        backgroundContent = {
            WordItemContent(
                bottomPadding = bottomPadding,
                item = item,
                onWordExampleItemClick = onWordExampleItemClick
            )
        }
    )
}
