/*
 * Draws the create-unit dialog's name field with an error line below it. The error argument drives
 * the styling: when it is non-null, the text, cursor, focus line and focus shadow all take the
 * theme's error color, and the message fades in. When it is null, the field uses the primary,
 * secondary and shadow colors, and the message fades out. Each keystroke is reported through
 * onInputTextChange and then written into nameTextState.
 */
package de.obviza.ui.node.input

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.InputPrimary
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

internal class InputSelectUnitNodeCreateUnitDialogInput(
    private val error: TextRes?,
    private val nameTextState: MutableState<String>,
    private val onInputTextChange: (String) -> Unit
) {
    @Composable
    operator fun invoke() {
        // The flag is recomputed only when error changes, not on every recomposition.
        val isError = remember(error) { error != null }
        // Animates between 0 and 1, so the error line fades in or out instead of appearing at
        // once. For example, if error goes from null to a message, the target moves from 0f to 1f.
        val textAlpha by animateFloatAsState(
            targetValue = if (isError) 1f else 0f
        )
        val textColor = when {
            isError -> Phase6Theme.colors.error
            else -> Phase6Theme.colors.primary
        }
        val cursorColor = when {
            isError -> Phase6Theme.colors.error
            else -> Phase6Theme.colors.primary
        }
        val focusLineColor = when {
            isError -> Phase6Theme.colors.error
            else -> Phase6Theme.colors.secondary
        }
        // The normal shadow is the theme shadow color with its alpha replaced by
        // Dimen.defaultShadowAlpha, while the error state uses the full error color.
        val focusShadowColor = when {
            isError -> Phase6Theme.colors.error
            else -> Phase6Theme.colors.shadow.copy(alpha = Dimen.defaultShadowAlpha)
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(top = Dimen.padding2)
        ) {
            InputPrimary(
                hint = TextRes.InputCreateUnitDialogHintAddUnitName,
                text = nameTextState,
                onValueChange = remember(onInputTextChange) {
                    { value: String ->
                        onInputTextChange(value)
                        // The state is written after the callback runs, so onInputTextChange
                        // receives the new value while nameTextState still holds the previous one.
                        nameTextState.value = value
                    }
                },
                textAlignment = TextAlign.Start,
                textColor = textColor,
                cursorColor = cursorColor,
                focusLineColor = focusLineColor,
                focusShadowColor = focusShadowColor
            )
            // This line is composed whether or not there is an error. Without one it shows
            // TextRes.empty at the animated alpha, so visibility changes through alpha rather than
            // by adding or removing the element.
            TextPrimary(
                text = error ?: TextRes.empty,
                font = Font.Regular12,
                textColor = Phase6Theme.colors.error,
                modifier = Modifier
                    .padding(horizontal = Dimen.padding2)
                    .alpha(textAlpha),
            )
        }
    }
}
