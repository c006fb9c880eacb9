/*
 * Wraps a translation header in a ForegroundContainer with a top padding the caller chooses. The
 * header itself is drawn by HeaderItemBackgroundContent.
 */
package de.obviza.ui.node.dictionary.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationHeaderModel
import de.obviza.ui.composable.ForegroundContainer

@Composable
private fun LazyItemScope.HeaderItemContainer(
    topPadding: Dp,
    headerItem: DictionaryTranslationHeaderModel
) {
    ForegroundContainer(
        modifier = Modifier
            .padding(top = topPadding),
        bottomStartCornerRadius = 0.dp,
        bottomEndCornerRadius = 0.dp,
        backgroundContent = {
            HeaderItemBackgroundContent(headerItem = headerItem)
        }
    )
}
