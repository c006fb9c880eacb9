/*
 * Renders one selectable row of the activation card list. Each row has a divider above it unless
 * it is the first item, then a checkbox and the card's question on one ellipsized line, with extra
 * bottom padding on the last item. The public composable wraps the row in a TransparentButton,
 * builds a fresh class instance on each composition and invokes it with the button content's
 * receiver. The row click and the checkbox both write the shared checkState. The question's color
 * animates from that state, so it follows whichever of the two was used.
 */
package de.obviza.ui.node.activation

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.PrimaryCheckbox
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.composable.TransparentButton

/**
 * Holds the composable's arguments for one composition; invoke needs a RowScope, so it can only be
 * called from inside a row-like content lambda such as TransparentButton's.
 */
internal class ActivationCardItemContent constructor(
    private val `$lastItem`: Boolean,
    private val `$checkState`: MutableState<Boolean>,
    private val `$firstItem`: Boolean,
    private val `$onCardClick`: (ActivationCardModel) -> Unit,
    private val `$card`: ActivationCardModel,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Only the last item gets bottom padding, which adds space after the list's final row
        // without changing the spacing between rows.
        val bottomPadding: Dp = if (this.`$lastItem`) Dimen.padding2 else 0.dp
        // The duration follows the current check value, so turning the color to accent takes 100
        // ms and turning it back to primary takes 50 ms.
        val colorState: State<Color> = animateColorAsState(
            targetValue = if (this.`$checkState`.value) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
            animationSpec = tween(durationMillis = if (this.`$checkState`.value) 100 else 50),
        )
        Column(modifier = Modifier.padding(bottom = bottomPadding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Each non-first item draws its divider above itself, so lines appear only between
            // items; a list of 3 gets 2 dividers.
            if (!this@ActivationCardItemContent.`$firstItem`) {
                //This is the inner content for the horizontal divider line
                val dividerModifier = Modifier.padding(horizontal = Dimen.padding4)
                val dividerColor = Phase6Theme.colors.background
                val dividerThickness = Dp(value = 1f)
                Divider(modifier = dividerModifier, color = dividerColor, thickness = dividerThickness)
            }

            //This is the inner content for the row for the checkbox and the text
            val CheckBoxRowModifier = Modifier.height(46.dp).padding(start = Dimen.padding1, end = Dimen.padding4)
            Row(
                modifier = CheckBoxRowModifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The checkbox reports the card first and then assigns the value the checkbox
                // hands over, while the row click flips the current value.
                PrimaryCheckbox(
                    checked = this@ActivationCardItemContent.`$checkState`.value,
                    onCheckedChange = {
                        this@ActivationCardItemContent.`$onCardClick`(this@ActivationCardItemContent.`$card`)
                        this@ActivationCardItemContent.`$checkState`.value = it
                    },
                    checkmarkColor = Phase6Theme.colors.secondary,
                )
                // The weight of 1 lets the question take whatever width remains after the
                // checkbox. A long question is cut to one line with an ellipsis instead of growing
                // past the fixed 46 dp row height.
                TextPrimary(
                    modifier = Modifier.weight(1.0f),
                    text = this@ActivationCardItemContent.`$card`.question,
                    font = Font.Regular14,
                    singleLine = true,
                    color = this@ActivationCardItemContent.colorOf(colorState),
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }

    /**
     * The State is read during composition, so each animation frame recomposes the text with the
     * new color.
     */
    private fun colorOf(colorState: State<Color>): Color {
        return colorState.value
    }
}

@Composable
fun ActivationCardItemContent(
    onCardClick: (ActivationCardModel) -> Unit,
    card: ActivationCardModel,
    lastItem: Boolean,
    checkState: MutableState<Boolean>,
    firstItem: Boolean
) {
    // A click anywhere on the row reports the card and then inverts checkState, so it toggles
    // regardless of where the checkbox stands.
    TransparentButton(
        padding = 0.dp,
        onClick = {
            onCardClick(card)
            checkState.value = !checkState.value
        }
    ) {
        // Arguments go in the constructor's order (lastItem, checkState, firstItem, onCardClick,
        // card), which differs from this function's parameter order.
        ActivationCardItemContent(lastItem, checkState, firstItem, onCardClick, card)(this)
    }
}
