package de.obviza.ui.node.activation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.ui.composable.TransparentButton

@Composable
fun ActivationCardItemContent(
    onCardClick: (ActivationCardModel) -> Unit,
    card: ActivationCardModel,
    lastItem: Boolean,
    checkState: MutableState<Boolean>,
    firstItem: Boolean
) {
    // Zero padding leaves all spacing to the label. Tapping anywhere on the row reports this card,
    // and the label gets the same callback.
    TransparentButton(
        padding = 0.dp,
        onClick = { onCardClick(card) },
        label = {
            ActivationCardItemLabel(
                onCardClick = onCardClick,
                card = card,
                lastItem = lastItem,
                checkState = checkState,
                firstItem = firstItem
            )
        }
    )
}
