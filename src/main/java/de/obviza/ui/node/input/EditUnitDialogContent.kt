/*
 * Lays out the edit-unit dialog's body: a name input above an error line. A non-null error counts
 * as invalid input, which switches the input's colors to the error color and fades the error line
 * in. Typed text goes both to the caller and into the shared nameTextState.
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

@Composable
internal fun EditUnitDialogContent(
    error: TextRes?,
    nameTextState: MutableState<String>,
    onInputTextChange: (String) -> Unit
) {
    val isInputValid = remember(error) { error == null }
    // Fades the error line between hidden (0) and shown (1) instead of switching it instantly.
    val errorAlpha by animateFloatAsState(
        targetValue = if (isInputValid) 0f else 1f
    )
    val inputTextColor = if (isInputValid) {
        Phase6Theme.colors.primary
    } else {
        Phase6Theme.colors.error
    }
    val inputBorderColor = if (isInputValid) {
        Phase6Theme.colors.primary
    } else {
        Phase6Theme.colors.error
    }
    val hintColor = if (isInputValid) {
        Phase6Theme.colors.secondary
    } else {
        Phase6Theme.colors.error
    }
    // While the input is valid, the typed value uses the shadow color at 20% alpha.
    val inputValueColor = if (isInputValid) {
        Phase6Theme.colors.shadow.copy(alpha = 0.2F)
    } else {
        Phase6Theme.colors.error
    }

    Column(
        modifier = Modifier
            .padding(top = Dimen.padding2),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
        horizontalAlignment = Alignment.Start
    ) {
        // The caller is told of each change before nameTextState is updated, so the callback runs
        // while the state still holds the previous text.
        InputPrimary(
            value = nameTextState,
            hint = TextRes.InputEditUnitDialogHintAddUnitName,
            onValueChange = {
                onInputTextChange(it)
                nameTextState.value = it
            },
            alignment = TextAlign.Start,
            colorContainer = inputTextColor,
            strokeColor = inputBorderColor,
            hintColor = hintColor,
            valueColor = inputValueColor
        )
        // This line is always composed and only hidden by alpha, so its space stays reserved;
        // TextRes.empty stands in when error is null.
        TextPrimary(
            modifier = Modifier
                .padding(horizontal = Dimen.padding2)
                .alpha(errorAlpha),
            text = error ?: TextRes.empty,
            font = Font.Regular12,
            color = Phase6Theme.colors.error
        )
    }
}
