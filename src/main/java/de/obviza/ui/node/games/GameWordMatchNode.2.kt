package de.obviza.ui.node.games

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel
import de.obviza.shared.domain.model.games.true_false.WordState
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.extension.disableMultitouch
import de.obviza.ui.node.games.components.DragAndDropGrid
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.ColorWeight
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun WordMatchGameGrid(
    modifier: Modifier = Modifier,
    words: List<GameWordMatchWordCardModel>,
    onInvertWordSelectionClick: (GameWordMatchWordCardModel) -> Unit,
    onWordDragStart: (GameWordMatchWordCardModel) -> Unit,
    onWordDrop: (GameWordMatchWordCardModel) -> Unit,
    onWordDisappear: () -> Unit,
) {
    DragAndDropGrid(
        modifier = modifier.disableMultitouch(),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
        items = words,
        itemKey = remember { { it.wordId } },
        onDragStart = onWordDragStart,
        onDragEnd = onWordDrop
    ) { word, modifier, dragOffset, isDragging ->
        WordGridItem(
            modifier = modifier,
            word = word,
            dragOffset = dragOffset,
            isDragging = isDragging,
            onInvertWordSelectionClick = onInvertWordSelectionClick,
            onWordDisappear = onWordDisappear
        )
    }
}

@Composable
private fun WordGridItem(
    modifier: Modifier = Modifier,
    word: GameWordMatchWordCardModel,
    dragOffset: MutableState<Offset>,
    isDragging: Boolean,
    onInvertWordSelectionClick: (GameWordMatchWordCardModel) -> Unit,
    onWordDisappear: () -> Unit,
) {
    // Held per item, so each card animates its own border and fade.
    val borderColor = remember { Animatable(Color.Transparent) }
    val alpha = remember { Animatable(1f) }

    // Keyed on the state, so a state change cancels the running animation and starts the new one.
    // isDragging is read as it was when this effect started.
    LaunchedEffect(word.state) {
        when (word.state) {
            WordState.NONE -> {
                // The offset is reset only while this card is being dragged, so a dragged card
                // snaps back to its slot.
                if (isDragging) {
                    dragOffset.value = Offset.Zero
                }

                borderColor.animateTo(Color.Transparent)
                alpha.animateTo(1f)
            }
            WordState.SELECTED -> {
                borderColor.animateTo(ColorPalette.success())
            }
            WordState.WRONG -> {
                /**
                 * Return item back to position
                 */
                if (isDragging) {
                    dragOffset.value = Offset.Zero
                }
                borderColor.animateTo(ColorPalette.danger())
                // Runs after the previous animateTo finishes, so WRONG shows a red flash that then
                // fades back out.
                borderColor.animateTo(Color.Transparent)
            }
            WordState.VANISHED -> {
                borderColor.animateTo(Color.Transparent)
                // animateTo suspends, so the callback below runs only once the card has fully
                // faded out.
                alpha.animateTo(0f)
                // Only question cards report the disappearance, so a vanishing answer card never
                // triggers onWordDisappear.
                if (word.isQuestion) {
                    onWordDisappear()
                }
            }
        }
    }

    TransparentButton(
        modifier = modifier
            .fillMaxSize()
            .alpha(alpha.value)
            .background(
                color = if (word.isQuestion) {
                    Phase6Theme.colors.foreground
                } else if (Phase6Theme.colors.isDark) {
                    ColorPalette.neutralDark(weight = ColorWeight.Weight500)
                } else {
                    ColorPalette.neutralLight(weight = ColorWeight.Weight200)
                },
                shape = RoundedCornerShape(Dimen.roundCorner8)
            )
            .border(
                width = 1.dp,
                color = borderColor.value,
                shape = RoundedCornerShape(Dimen.roundCorner8)
            ),
        cornerRadius = Dimen.roundCorner8,
        onClick = {
            if (word.state != WordState.VANISHED) {
                // A vanished card keeps its place in the grid at alpha 0 but ignores taps.
                onInvertWordSelectionClick(word)
            }
        }
    ) {
        TextPrimary(
            modifier = Modifier.padding(
                horizontal = Dimen.padding3,
                vertical = Dimen.padding2
            ),
            text = word.text,
            font = Font.Semi14,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
