/*
 * Renders one activation unit as a clickable row with a checkbox, the unit name, a "selected /
 * all" card count and a chevron. Tapping the row reports the unit through onUnitGroupClick. The
 * checkbox reports it through onSelectUnitClick and flips its local checked state at once. That
 * checked state is derived from the unit's card counts, and it animates the title tint and the
 * chevron rotation so that all three change together.
 */
package de.obviza.ui.node.activation

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.activation.ActivationUnitModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.PrimaryCheckbox
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
private fun UnitItem(
    unit: ActivationUnitModel,
    titleMaxLines: Int = 1,
    onSelectUnitClick: (ActivationUnitModel) -> Unit,
    onUnitGroupClick: (ActivationUnitModel) -> Unit,
) {
    // Local state taken from the unit: checked when every card is selected, as the data store's
    // toggle reads it. It is re-created whenever either count changes, so another unit recomposed
    // in this slot shows its own state. It drives both the chevron rotation and the title tint.
    var checkState by remember(unit.selectedCardsCount, unit.allCardsCount) {
        // For 5 of 5 cards selected this starts true, and for 3 of 5 it starts false; a unit with
        // 0 of 0 cards also starts checked.
        mutableStateOf(unit.selectedCardsCount == unit.allCardsCount)
    }
    // The chevron turns 180 degrees over 50 ms when checked and returns to 0 when unchecked.
    val rotation by animateFloatAsState(
        targetValue = if (checkState) 180f else 0f,
        animationSpec = tween(50)
    )
    val tintColor by animateColorAsState(
        targetValue = if (checkState) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
        animationSpec = tween(50)
    )
    // A tap anywhere on the row goes to onUnitGroupClick, which is kept apart from the checkbox's
    // own callback.
    TransparentButton(
        cornerRadius = 0.dp,
        onClick = { onUnitGroupClick(unit) },
    ) {
        Row(modifier = Modifier.height(62.dp).padding(horizontal = Dimen.padding1), verticalAlignment = Alignment.CenterVertically) {
            PrimaryCheckbox(
                checked = checkState,
                onCheckedChange = {
                    onSelectUnitClick(unit)
                    checkState = it
                },
                borderColor = Phase6Theme.colors.secondary,
            )
            // The weight(1f) modifier gives the name whatever width the checkbox, count and
            // chevron leave, so a long name is ellipsized instead of pushing them aside.
            TextPrimary(
                text = unit.name, font = Font.Semi16,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = Dimen.padding2)
                    .animateContentSize(),
                maxLines = titleMaxLines,
                overflow = TextOverflow.Ellipsis,
                color = tintColor
            )
            // The selected count is highlighted as soon as any card of the unit is selected
            val hasSelectedCards = remember(unit.selectedCardsCount) { unit.selectedCardsCount > 0 }
            // The colour fades to accent over 100 ms when the first card is selected and back to
            // primary over 50 ms when the count returns to zero.
            val selectedCountColor by animateColorAsState(
                if (hasSelectedCards) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
                animationSpec = tween(durationMillis = if (hasSelectedCards) 100 else 50)
            )
            // For 2 of 5 selected cards this reads "2 / 5", and only the "2" takes the animated
            // colour.
            Text(buildAnnotatedString {
                withStyle(Font.Semi16.style().toSpanStyle().copy(color = selectedCountColor)) {
                    append(unit.selectedCardsCount.toString())
                }
                withStyle(Font.Semi16.style().toSpanStyle().copy(color = Phase6Theme.colors.primary)) {
                    append(" / ${unit.allCardsCount}")
                }
            })
            // The icon has no content description, so it is decorative. Its rotation is applied in
            // the graphics layer, which changes only how it is drawn and not the layout.
            Icon(
                imageResource(ImageRes.IcoChevronUp),
                contentDescription = null,
                modifier = Modifier
                    .padding(Dimen.padding2)
                    .size(Dimen.defaultIconSize)
                    .graphicsLayer {
                        rotationZ = rotation
                    },
                tint = Phase6Theme.colors.primary,
            )
        }
    }
}
