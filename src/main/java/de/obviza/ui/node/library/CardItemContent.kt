/*
 * Draws one row of the library card list. CardItemContent wraps the row in a square-cornered
 * clickable button that reports the card to onCardClick, and CardItemCheck lays out the divider,
 * checkbox, texts and pause icon inside it. The caller owns checkState and tintColor: the checkbox
 * writes its new value back into checkState, and the question text reads tintColor only when it is
 * drawn. firstItem and lastItem choose the divider and the extra bottom padding, so the caller
 * must set them from the row's position in the list.
 */
package de.obviza.ui.node.library

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.PrimaryCheckbox
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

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
    // A zero corner radius keeps the rows flush. Only the last row gets Dimen.padding2 of bottom
    // padding, so the list ends with a gap while inner rows touch.
    TransparentButton(
        cornerRadius = 0.dp,
        paddingValues = PaddingValues(
            bottom = if (lastItem) Dimen.padding2 else 0.dp
        ),
        onClick = { onCardClick(card) }
    ) {
        // Passing tintColor::value as a function moves the State read to where the question text
        // is drawn, instead of reading it here.
        CardItemCheck(
            firstItem = firstItem,
            onCardCheckedChange = onCardCheckedChange,
            card = card,
            checkState = checkState,
            tintColor = tintColor::value
        )
    }
}

/**
 * A card row: a divider above every row but the first, the checkbox that selects the card, its
 * question and answer, and the pause mark of a paused card.
 */
@Composable
internal fun CardItemCheck(
    firstItem: Boolean,
    onCardCheckedChange: (cardUpdated: LibraryCardModel) -> Unit,
    card: LibraryCardModel,
    checkState: MutableState<Boolean>,
    tintColor: () -> Color,
) {
    Column {
        if (!firstItem) {
            Divider(
                modifier = Modifier.padding(horizontal = Dimen.padding4),
                color = Phase6Theme.colors.background,
                thickness = 1.dp
            )
        }
        // The fixed 62 dp height keeps every row the same size whether or not the pause icon is
        // shown.
        Row(
            modifier = Modifier
                .height(62.dp)
                .padding(start = Dimen.padding1, end = Dimen.padding4),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The callback receives the card exactly as passed in, and it runs before checkState
            // takes the new checked value.
            PrimaryCheckbox(
                checked = checkState.value,
                onCheckedChange = {
                    onCardCheckedChange(card)
                    checkState.value = it
                }
            )
            // Weight 1f gives the text column all the width left after the checkbox and icon, so
            // long text is cut to one line with an ellipsis instead of pushing the icon out.
            Column(modifier = Modifier.weight(1f)) {
                TextPrimary(
                    text = card.question,
                    font = Font.Regular14,
                    singleLine = true,
                    color = tintColor(),
                    overflow = TextOverflow.Ellipsis
                )
                TextPrimary(
                    text = card.answer,
                    font = Font.Regular12,
                    singleLine = true,
                    overflow = TextOverflow.Ellipsis
                )
            }
            if (card.isPaused) {
                Icon(
                    imageResource(res = ImageRes.IcoPaused),
                    contentDescription = null,
                    modifier = Modifier.size(Dimen.defaultIconSize),
                    tint = Phase6Theme.colors.primary
                )
            }
        }
    }
}
