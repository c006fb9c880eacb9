package de.obviza.ui.node.library

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.theme.Dimen

/**
 * The content of a single card item in the LibraryNode's card list.
 */
@Composable
internal fun CardItemContent(
    lastItem: Boolean,
    onCardClick: (card: LibraryCardModel) -> Unit,
    card: LibraryCardModel,
    firstItem: Boolean,
    onCardCheckedChange: (cardUpdated: LibraryCardModel) -> Unit,
    checkState: MutableState<Boolean>,
    tintColor: State<Color>,
) {
    // Zero corner radius keeps stacked rows square where they meet. Only the last row gets bottom
    // padding, which leaves space below the end of the list.
    TransparentButton(
        cornerRadius = 0.dp,
        paddingValues = PaddingValues(
            bottom = if (lastItem) Dimen.padding2 else 0.dp
        ),
        onClick = { onCardClick(card) }
    ) {
        // Passing tintColor::value leaves the State read to CardItemCheck, so this function never
        // reads the colour itself.
        CardItemCheck(
            firstItem = firstItem,
            onCardCheckedChange = onCardCheckedChange,
            card = card,
            checkState = checkState,
            tintColor = tintColor::value
        )
    }
}
